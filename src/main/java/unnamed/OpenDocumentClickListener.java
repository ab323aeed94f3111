/*
 * Opens a downloaded document with whatever app handles its type. The view's tag holds
 * "type,path". When the path does not exist, a dialog says the file is missing. If starting the
 * viewer throws, an alert with a do-nothing OK button says no app is available.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class OpenDocumentClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    OpenDocumentClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // A tag with no comma throws here, outside the try, so the tag needs at least two
            // parts; a path containing a comma is cut at it.
            File f = new File(v.getTag().toString().split(",")[1]);
            if (f.exists()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (v.getTag().toString().split(",")[0].equals(null))
                        intent.setDataAndType(Uri.fromFile(f), "*/*");
                    else
                        intent.setDataAndType(Uri.fromFile(f), v.getTag().toString().split(",")[0]);
                    // The "title" extra carries the full path, not just a file name.
                    intent.putExtra("title", v.getTag().toString().split(",")[1]);
                    owner.context.startActivity(intent);

                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                    builder.setMessage(
                            owner.context.getResources().getString(
                                    com.mivezo.ui.R.string.you_dont_have_app)).setCancelable(
                            false);
                    // The listener does nothing, so tapping OK only dismisses the dialog.
                    OpenDocumentDialogListener dialogclick = new OpenDocumentDialogListener(this);
                    builder.setNegativeButton(
                            owner.context.getResources().getString(
                                    com.mivezo.ui.R.string.Ok), dialogclick);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                new DialogHelper().showDialog(
                        owner.context,
                        owner.context.getResources().getString(
                                com.mivezo.ui.R.string.file_does_not_exist), true);
            }
        }
    }
}
