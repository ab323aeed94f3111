/*
 * Fetches a Google Drive file and sends it into the chat. onPreExecute shows a progress dialog on
 * the chat. runInBackground reads the file's contents and metadata through the client held by
 * ApiBackgroundTask and copies the stream to a local file. onPostExecute then either shows an
 * error or dismisses the dialog and calls chat.sendFile. The target path passes from the worker to
 * the UI thread through the downloadedPath field.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.ParcelFileDescriptor;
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
    /**
     * Written on the worker thread by downloadFile and read in onPostExecute. It stays null until
     * a download has computed its target.
     */
    String downloadedPath=null;
    final Chat chat;

    protected final Object runInBackground(Object params[]) {
        return downloadFile((DriveId) params[0]);
    }

    protected final void onPostExecute(Object result) {
        String downloaded = (String) result;
        super.onPostExecute(downloaded);
        // Non-null means the target path passed the folder check and the copy finished; null
        // only shows the error.
        if (downloaded == null) {
            chat.showError("Error while downloading from the file from google drive");
        }else {
            //dismiss progress bar
            chat.progressDialog.dismiss();
            chat.sendFile(downloadedPath);
        }
    }

    protected final void onProgressUpdate(Object values[]) {
        super.onProgressUpdate((Boolean[]) values);
    }

    public DriveDownloadTask(Chat chat, Context context) {
        super(context);
        this.chat = chat;
    }

    protected final void onPreExecute() {
        //show progressbar
        chat.progressDialog = new ProgressDialog(chat);
        chat.progressDialog.setTitle(chat.getResources().getString(com.mivezo.ui.R.string.downloadind_file));
        chat.progressDialog.setMessage(chat.getResources().getString(com.mivezo.ui.R.string.download_in_progress));
        // A horizontal bar, with a range of 0 to 100.
        chat.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        chat.progressDialog.setProgress(0);
        chat.progressDialog.setMax(100);
        chat.progressDialog.show();
        super.onPreExecute();
    }

    private String downloadFile(DriveId... driveIds) {
        // Both reads block on await(), so this method must run off the main thread.
        ContentsReadable contentsReadable=DriveClient.DriveApi.getFile(super.apiClient, driveIds[0]);
        String result = null;

        DriveContents contents = contentsReadable.readContents(super.apiClient,
                ParcelFileDescriptor.MODE_READ_ONLY, null).await();
        System.out.println("Status Message::"+contents.getStatus().getStatusMessage());
        MetadataResult metadataResult=contentsReadable.queryMetadata(super.apiClient).await();
        MetadataSnapshot metadata=metadataResult.getMetadata();
        try{
            InputStream inputStream=contents.getContents().getInputStream();
            //target path of the downloaded file
            if(metadata.getTitle().contains(".")){
                downloadedPath =AppConfig.FILE_DIR+metadata.getTitle();
            }else {
                downloadedPath = AppConfig.FILE_DIR + metadata.getTitle() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(metadata.getMimeType());
            }
            // Both paths are canonicalized, so a title whose ".." segments resolve outside
            // FILE_DIR throws here and the catch returns null.
            if (!isInsideDir(AppConfig.FILE_DIR, downloadedPath)) {
                throw new IOException("Download target is outside the download folder: " + downloadedPath);
            }
            // Any non-null value marks success for onPostExecute. It is set before the copy
            // starts, and a failed copy resets it to null below.
            result=inputStream.toString();
            OutputStream outputStream=new FileOutputStream(downloadedPath);
            byte[] buffer=new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream, flushing
            // after each chunk.
            while ((length=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,length);
               outputStream.flush();
            }
            outputStream.close();
            inputStream.close();
           }catch (Exception e){
            e.printStackTrace();
            result=null;
        }


        return result;
    }

    /**
     * Appending the separator before the prefix test stops a sibling such as /data/files2/x from
     * matching base /data/files. A path equal to the base itself returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

}
