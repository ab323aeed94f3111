package unnamed;

import android.webkit.MimeTypeMap;

import com.mivezo.ui.MUC_Chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.acra.ACRA;

/**
 * Handles the result of reading Drive contents. On success it copies the stream into the download
 * directory and hands the path to the chat. A failed status is ignored, and copy errors are only
 * logged and reported.
 */
public final class DriveDownloadHandler
  implements ResultCallback
{
  final MUC_Chat chat;

  public DriveDownloadHandler(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  @Override
  public final void onResult(Result paramResult)
  {
    DownloadResult localDownloadResult = (DownloadResult)paramResult;
    if (localDownloadResult.getStatus().isSuccess())
    {
      DownloadResult localDriveContentsAccess = localDownloadResult.getDriveContents();
      // await() blocks the calling thread until the metadata request completes.
      MetadataSnapshot localMetadataSnapshot = ((MetadataResult)this.chat.driveFile.queryMetadata(this.chat.getApiClient()).await()).getMetadata();
      try
      {
        InputStream localInputStream = localDriveContentsAccess.getInputStream();
        String str;
        // If the title contains a dot, it is used alone as the file name. Otherwise the name is
        // "<title>.<extension of the MIME type>".
        if (localMetadataSnapshot.getTitle().contains("."))
          str = AppConfig.FILE_DIR + localMetadataSnapshot.getTitle();
        else
          str = AppConfig.FILE_DIR + localMetadataSnapshot.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(localMetadataSnapshot.getMimeType());
        String str1 = MUC_Chat.TAG;
        String.valueOf("File path::" + str);
        AppConfig.debugEnabled.booleanValue();
        // The name comes from remote metadata, so its canonical path must stay under the download
        // directory before anything is written.
        if (!isInDownloadDir(str))
          throw new IOException("File path outside download directory: " + str);
        FileOutputStream localFileOutputStream = new FileOutputStream(str);
        byte[] arrayOfByte = new byte[4096];
        // Copies 4096 bytes at a time until read() returns -1. Only then are both streams closed
        // and the path passed on.
        while (true)
        {
          int i = localInputStream.read(arrayOfByte);
          if (i == -1)
          {
            localFileOutputStream.close();
            localInputStream.close();
            String str2 = MUC_Chat.TAG;
            String.valueOf("Google Drive File size::" + new File(str).length() / 1024L);
            AppConfig.debugEnabled.booleanValue();
            this.chat.sendFileMessage(str);
            return;
          }
          localFileOutputStream.write(arrayOfByte, 0, i);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        ACRA.getErrorReporter().handleException(localException);
      }
    }
  }

  /**
   * Returns true only if the canonical target lies strictly inside the canonical download
   * directory, after ".." segments and links are resolved. Example: with base "/d", "/d/../x"
   * becomes "/x" and is rejected. The trailing separator stops "/dx/f" from matching, and also
   * rejects "/d" itself.
   */
  private static boolean isInDownloadDir(String path) throws IOException
  {
    String base = new File(String.valueOf(AppConfig.FILE_DIR)).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }
}
