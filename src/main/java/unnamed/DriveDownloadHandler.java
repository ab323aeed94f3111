/*
 * Callback for a Drive contents read. On a successful status it copies the contents into the app's
 * file directory, under a name built from the file's title and MIME type. It then hands the saved
 * path to the chat to send as a file message. Copy failures are printed and reported through ACRA,
 * and nothing is sent; an unsuccessful status does nothing.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.mivezo.ui.MUC_Chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.acra.ACRA;

public final class DriveDownloadHandler
  implements ResultCallback
{
  final MUC_Chat chat;

  public DriveDownloadHandler(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void onResult(Result result)
  {
    DriveContents downloadResult = (DriveContents)result;
    if (downloadResult.getStatus().isSuccess())
    {
      DriveContents contents = downloadResult.getDriveContents();
      // await() blocks the current thread until the metadata query returns.
      MetadataSnapshot metadata = this.chat.driveFile.queryMetadata(this.chat.getApiClient()).await().getMetadata();
      try
      {
        InputStream in = contents.getInputStream();
        String path;
        // If the title contains a dot, it is used alone as the file name. Otherwise the name is
        // "<title>.<extension of the MIME type>".
        if (metadata.getTitle().contains("."))
          path = AppConfig.FILE_DIR + metadata.getTitle();
        else
          path = AppConfig.FILE_DIR + metadata.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(metadata.getMimeType());
        // Canonical paths resolve ".." parts, so a title that would place the file outside the
        // directory is refused before any file is created.
        if (!isInDownloadDir(path))
          throw new IOException("File path outside download directory: " + path);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks. read returns -1 only at end of stream, and only then are the
        // streams closed and the file message sent.
        while (true)
        {
          int length = in.read(buffer);
          if (length == -1)
          {
            out.close();
            in.close();
            this.chat.sendFileMessage(path);
            return;
          }
          out.write(buffer, 0, length);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        ACRA.getErrorReporter().handleException(e);
      }
    }
  }

  private static boolean isInDownloadDir(String path) throws IOException
  {
    String base = new File(String.valueOf(AppConfig.FILE_DIR)).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    // The separator is appended so that a sibling directory such as "files2" is not taken to be
    // inside "files".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }
}
