/*
 * Downloads one Drive file on a background thread while a horizontal progress dialog is shown,
 * then asks the chat to send it as a file message. downloadFile reads the contents while reporting
 * to the chat's progress listener, and names the local file from the title and MIME type. It
 * checks that the path stays inside the file directory, then copies the bytes. filePath is written
 * by the background step and read by onPostExecute, which the task runs after it. A null result
 * shows an error toast instead of sending.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import com.google.android.gms.drive.DriveId;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DriveDownloadTask2 extends ApiBackgroundTask
{
  final MUC_Chat chat;
  /**
   * Local path of the downloaded file; null until downloadFile names it.
   */
  String filePath = null;

  @Override
  protected final Object runInBackground(Object[] params)
  {
    // Only the first parameter is used; it must be a DriveId.
    return downloadFile((DriveId)params[0]);
  }

  public DriveDownloadTask2(MUC_Chat chat, Context context)
  {
    super(context);
    this.chat = chat;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    String downloaded = (String)result;
    super.onPostExecute(downloaded);
    // The dialog is dismissed before either outcome is reported.
    this.chat.progressDialog.dismiss();
    // Success is judged by the returned value rather than by filePath, because filePath is set
    // before the copy starts and stays set if the copy later fails.
    if (downloaded == null)
      this.chat.showToast("Error while downloading from the file from google drive");
    else
      this.chat.sendFileMessage(this.filePath);
  }

  @Override
  protected final void onPreExecute()
  {
    this.chat.progressDialog = new ProgressDialog(this.chat);
    this.chat.progressDialog.setTitle(this.chat.getResources().getString(R.string.downloadind_file));
    this.chat.progressDialog.setMessage(this.chat.getResources().getString(R.string.download_in_progress));
    // Max 100 matches the percent reported by the progress listener.
    this.chat.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    this.chat.progressDialog.setProgress(0);
    this.chat.progressDialog.setMax(100);
    this.chat.progressDialog.show();
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] values)
  {
    super.onProgressUpdate((Boolean[])values);
  }

  private String downloadFile(DriveId... driveIds)
  {
    DriveFileHandle driveFile = DriveClient.DriveApi.getFile(this.apiClient, driveIds[0]);
    // Both reads block with await(), which happens here on the background thread; the chat's
    // progressListener receives byte counts during the read.
    DriveContents contents = driveFile.readContents(this.apiClient, ParcelFileDescriptor.MODE_READ_ONLY, this.chat.progressListener).await();
    MetadataSnapshot metadata = driveFile.queryMetadata(this.apiClient).await().getMetadata();
    // Becomes non-null only after the path check passes, and null again if the copy fails. It
    // carries no file content.
    String result = null;
    try
    {
      InputStream in = contents.getContents().getInputStream();
      // Same naming rule as DriveDownloadHandler: a title with a dot is used alone, otherwise
      // "<title>.<extension of the MIME type>".
      if (metadata.getTitle().contains("."))
        this.filePath = (AppConfig.FILE_DIR + metadata.getTitle());
      else
        this.filePath = (AppConfig.FILE_DIR + metadata.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(metadata.getMimeType()));
      // If the path is refused, the exception is caught below and the method returns null.
      if (!isInDownloadDir(this.filePath))
        throw new IOException("File path outside download directory: " + this.filePath);
      result = in.toString();
      FileOutputStream out = new FileOutputStream(this.filePath);
      byte[] buffer = new byte[4096];
      // Copies in 4096-byte chunks until read returns -1, then closes both streams and returns the
      // non-null result.
      while (true)
      {
        int length = in.read(buffer);
        if (length == -1)
        {
          out.close();
          in.close();
          return result;
        }
        out.write(buffer, 0, length);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure here, such as a refused path or an I/O error during the copy, yields null, so
      // onPostExecute shows the error toast.
      result = null;
    }
    return result;
  }

  private static boolean isInDownloadDir(String path) throws IOException
  {
    String base = new File(String.valueOf(AppConfig.FILE_DIR)).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    // Appending the separator stops a sibling such as "files2" from matching the base "files".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }
}
