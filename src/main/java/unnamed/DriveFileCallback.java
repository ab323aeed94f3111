/*
 * Copies a downloaded file's contents to a fixed file in app storage, then sends that file through
 * the chat.
 */
package unnamed;

import com.mivezo.ui.Chat;

import java.io.FileOutputStream;
import java.io.InputStream;

public final class DriveFileCallback implements ResultCallback {
	final Chat chat;
	public DriveFileCallback(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onResult(Result result) {
		DriveContents downloadResult = (DriveContents)result;
		if (downloadResult.getStatus().isSuccess()) {
			DriveContents contents = downloadResult.getDriveContents();
			try {
				// Open the file
				InputStream inStream = contents.getInputStream();
				String filePath = AppConfig.STORAGE_DIR+"m.xml";
				FileOutputStream out = new FileOutputStream(filePath);
				// Copies in 4096-byte chunks until read returns -1; each result overwrites the
				// same m.xml file.
				byte buffer[] = new byte[4096];

				int read;
				while((read = inStream.read(buffer)) != -1){
					out.write(buffer, 0, read);
				}

				// Close out the stream
				out.close();
				inStream.close();
				chat.sendFile(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
