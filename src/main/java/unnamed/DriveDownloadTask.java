package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.google.android.gms.drive.DriveId;
import com.mivezo.ui.Chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the first given Drive file into AppConfig.FILE_DIR while a progress dialog is
 * shown.
 */
public final class DriveDownloadTask extends ApiBackgroundTask {
    String downloadedPath=null;
    final Chat chat;

    protected final Object runInBackground(Object aobj[]) {
        return downloadFile((DriveId) aobj[0]);
    }

    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        super.onPostExecute(s);
        // Non-null means the target path passed the folder check and the copy finished; null
        // only shows the error.
        if (s == null) {
            chat.showError("Error while downloading from the file from google drive");
        }else {
            //dismiss progress bar
            chat.progressDialog.dismiss();
            chat.sendFile(downloadedPath);
        }
    }

    protected final void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate((Boolean[]) aobj);
    }

    public DriveDownloadTask(Chat chat1, Context context) {
        super(context);
        chat = chat1;
    }

    protected final void onPreExecute() {
        //show progressbar
        chat.progressDialog = new ProgressDialog(chat);
        chat.progressDialog.setTitle(chat.getResources().getString(com.mivezo.ui.R.string.downloadind_file));
        chat.progressDialog.setMessage(chat.getResources().getString(com.mivezo.ui.R.string.download_in_progress));
        // Style 1 is a horizontal bar, with a range of 0 to 100.
        chat.progressDialog.setProgressStyle(1);
        chat.progressDialog.setProgress(0);
        chat.progressDialog.setMax(100);
        chat.progressDialog.show();
        super.onPreExecute();
    }

    private String downloadFile(DriveId... driveid) {
        // Only the first DriveId is used.
        ContentsReadable contentsReadable=DriveClient.DriveApi.getFile(super.apiClient, driveid[0]);
        String s = null;

        DownloadResult contentsresult = (DownloadResult)(contentsReadable.readContents(super.apiClient,
                1 << 28, null).await());
        System.out.println("Status Message::"+contentsresult.getStatus().getStatusMessage());
        MetadataResult metadataResult=(MetadataResult)(contentsReadable.queryMetadata(super.apiClient).await());
        MetadataSnapshot metadata=metadataResult.getMetadata();
        try{
            InputStream inputStream=contentsresult.getContents().getInputStream();
            //target path of the downloaded file
            if(metadata.getTitle().contains(".")){
                downloadedPath =AppConfig.FILE_DIR+metadata.getTitle();
            }else {
                downloadedPath = AppConfig.FILE_DIR + metadata.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(metadata.getMimeType());
            }
            // Resolves the path first, so a name that escapes the folder through ".." is rejected
            // before any file is opened.
            if (!isInsideDir(AppConfig.FILE_DIR, downloadedPath)) {
                throw new IOException("Download target is outside the download folder: " + downloadedPath);
            }
            // Any non-null value marks success for onPostExecute. It is set before the copy
            // starts, and a failed copy resets it to null below.
            s=inputStream.toString();
            OutputStream outputStream=new FileOutputStream(downloadedPath);
            // Copies in 1024-byte chunks and flushes after each one.
            byte[] buffer=new byte[1024];
            int length;
            while ((length=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,length);
               outputStream.flush();
            }
            outputStream.close();
            inputStream.close();
           }catch (Exception e){
            e.printStackTrace();
            s=null;
        }


        return s;
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator keeps "/x/dl" from accepting "/x/dl2/f". The base folder itself never
        // matches.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

}
