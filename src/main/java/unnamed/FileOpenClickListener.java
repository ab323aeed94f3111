package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivezo.ui.R;

import java.io.File;

/**
 * Opens a file from the download directory with a matching app
 */
final class FileOpenClickListener implements View.OnClickListener {
    /** Enclosing adapter, its context is used to start activities */
    final ChatMessageAdapter parent;
    
    /**
     * Registers the parent (containing) class
     */
    FileOpenClickListener(ChatMessageAdapter parent){
        this.parent = parent;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */        
    @Override
    public void onClick(View v) {
        //If the file exists, try to open it
        if (v.getTag() != null) {
            // The tag holds "mimeType,fileName", and the file name is appended directly to
            // AppConfig.FILE_DIR, so that string must end with a separator. For example,
            // "image/png,a.png" resolves to downloadDirectory + "a.png". A tag with no comma, or
            // one ending in a comma such as "image/png,", yields a single element and throws. A
            // comma inside the name cuts it short.
            final File file = new File(AppConfig.FILE_DIR
                             + v.getTag()
                               .toString()
                               .split(",")[1]);

            if (file.exists()) {
                try {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    if (v.getTag()
                         .toString()
                         .split(",")[0].equals(null))
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                    else		
                        intent.setDataAndType(Uri.fromFile(file), v.getTag()
                                                                   .toString()
                                                                   .split(",")[0]);
                    // The "title" extra carries only the bare file name, not the directory.
                    intent.putExtra("title", v.getTag()
                                              .toString()
                                              .split(",")[1]);
                    parent.context.startActivity(intent);
                } catch (final Exception e) {
                    // startActivity throws when no installed app handles the data and type, and
                    // any failure lands here. The dialog replaces a crash and is not cancelable,
                    // so the user must press Ok.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent.context);
                    alertDialogBuilder
                                       .setMessage(parent.context.getResources()
                                                                  .getString(R.string.you_dont_have_app))
                                       .setCancelable(false);
                    alertDialogBuilder.setNegativeButton(parent.context.getResources()
                                                                       .getString(R.string.Ok), new FileOpenDialogListener(FileOpenClickListener.this));
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                //If the file doesnt exist, just show an error dialog
                final DialogHelper dialogHelper = new DialogHelper();
                // A missing file starts no intent and shows an error only.
                dialogHelper.showDialog(parent.context, parent.context.getResources()
                                                                       .getString(R.string.file_does_not_exist), true);
            }
        }
    }
}
