/*
 * Opens a file named in the clicked view's tag with an ACTION_VIEW intent, and shows an error
 * dialog when the file is missing or the intent cannot be started. The tag holds "mimeType,path".
 * The path part is the File location and also the intent's "title" extra, and the first part is
 * the MIME type. The failure dialog's OK button goes to an OpenFileDialogListener whose handler is
 * empty, so tapping it just closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivezo.ui.R;

import java.io.File;

final class OpenFileDialogClickListener implements View.OnClickListener {
	
    /** Enclosing adapter, its context is used to start activities */
    final ChatAdapter parent;
    
    /**
     * Registers the parent (containing) class
     */
    OpenFileDialogClickListener(ChatAdapter parent){
        this.parent = parent;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */        
    @Override
    public void onClick(View v) {
        //If the file exists, try to open it
        if (v.getTag() != null) {
            // The second field is used as the whole path: the tag "audio/mpeg,/sdcard/a.mp3" gives
            // File "/sdcard/a.mp3". A tag with no comma, or one ending in a comma, splits to one
            // element and throws here, outside the try. A comma inside the path cuts it short.
            final File file = new File(v.getTag()
                             				.toString()
                             				.split(",")[1]);

            // A missing file skips the intent entirely and only shows the message below.
            if (file.exists()) {
                // Any exception from building or starting the intent, such as having no activity
                // for the type, leads to the dialog in the catch.
                try {
                    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    if (v.getTag().toString().split(",")[0].equals(null))
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                    else		
                        intent.setDataAndType(Uri.fromFile(file), v.getTag()
                                                                   .toString()
                                                                   .split(",")[0]);
                    intent.putExtra("title", v.getTag()
                                              .toString()
                                              .split(",")[1]);
                    parent.context.startActivity(intent);
                } catch (final Exception e) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent.context);
                    alertDialogBuilder
                                       .setMessage(parent.context.getResources()
                                                                  .getString(R.string.you_dont_have_app))
                                       .setCancelable(false);
                    // setCancelable(false) means the back key cannot close the dialog, so this
                    // button is the only way out.
                    alertDialogBuilder.setNegativeButton(parent.context.getResources()
                                                                       .getString(R.string.Ok), new OpenFileDialogListener(OpenFileDialogClickListener.this));
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                //If the file doesnt exist, just show an error dialog
                final DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showDialog(parent.context, parent.context.getResources()
                                                                       .getString(R.string.file_does_not_exist), true);
            }
        }
    }
}
