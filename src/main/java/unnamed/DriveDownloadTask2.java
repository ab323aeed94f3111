package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.google.android.gms.drive.DriveId;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the first given Drive file into the download directory in the background, behind a 0
 * to 100 progress dialog. The chat gets the stored path on success.
 */
public final class DriveDownloadTask2 extends ApiBackgroundTask
{
  final MUC_Chat chat;
  /**
   * Set during the download. onPostExecute passes this path to the chat, not the returned value.
   */
  String filePath = null;

  @Override
  protected final Object runInBackground(Object[] paramArrayOfObject)
  {
    return downloadFile((DriveId)paramArrayOfObject[0]);
  }

  public DriveDownloadTask2(MUC_Chat paramMUC_Chat, Context paramContext)
  {
    super(paramContext);
    this.chat = paramMUC_Chat;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    super.onPostExecute(str);
    this.chat.progressDialog.dismiss();
    // A null result shows an error toast; any non-null value counts as success. The dialog is
    // dismissed in both cases.
    if (str == null)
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
    // Style 1 is STYLE_HORIZONTAL. Max 100 matches the percent reported by the progress listener.
    this.chat.progressDialog.setProgressStyle(1);
    this.chat.progressDialog.setProgress(0);
    this.chat.progressDialog.setMax(100);
    this.chat.progressDialog.show();
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    super.onProgressUpdate((Boolean[])paramArrayOfObject);
  }

  private String downloadFile(DriveId... paramArrayOfDriveId)
  {
    // Only the first id is used.
    DriveFileHandle localDriveFile = DriveClient.DriveApi.getFile(this.apiClient, paramArrayOfDriveId[0]);
    // Both awaits block this background thread. Read progress goes to the chat's progressListener.
    DownloadResult localDownloadResult = (DownloadResult)localDriveFile.readContents(this.apiClient, 268435456, this.chat.progressListener).await();
    MetadataSnapshot localMetadataSnapshot = ((MetadataResult)localDriveFile.queryMetadata(this.apiClient).await()).getMetadata();
    // Becomes non-null only after the path check passes, and null again if the copy fails. It
    // carries no file content.
    String localObject = null;
    try
    {
      InputStream localInputStream = localDownloadResult.getContents().getInputStream();
      // Same naming rule as DriveDownloadHandler: a title with a dot is used alone, otherwise
      // "<title>.<extension of the MIME type>".
      if (localMetadataSnapshot.getTitle().contains("."))
        this.filePath = (AppConfig.FILE_DIR + localMetadataSnapshot.getTitle());
      else
        this.filePath = (AppConfig.FILE_DIR + localMetadataSnapshot.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(localMetadataSnapshot.getMimeType()));
      String str2 = MUC_Chat.TAG;
      String.valueOf("File path::" + this.filePath);
      AppConfig.debugEnabled.booleanValue();
      // The name comes from remote metadata, so its canonical path must stay under the download
      // directory before writing.
      if (!isInDownloadDir(this.filePath))
        throw new IOException("File path outside download directory: " + this.filePath);
      localObject = localInputStream.toString();
      FileOutputStream localFileOutputStream = new FileOutputStream(this.filePath);
      byte[] arrayOfByte = new byte[4096];
      while (true)
      {
        int i = localInputStream.read(arrayOfByte);
        if (i == -1)
        {
          localFileOutputStream.close();
          localInputStream.close();
          return localObject;
        }
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localObject = null;
    }
    return localObject;
  }

  /**
   * True only if the canonical path is strictly inside the canonical download directory; the
   * trailing separator rejects sibling names and the directory itself.
   */
  private static boolean isInDownloadDir(String path) throws IOException
  {
    String base = new File(String.valueOf(AppConfig.FILE_DIR)).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }
}
