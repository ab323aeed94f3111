/*
 * Opens the file named by the view's tag with an ACTION_VIEW intent, choosing the type from the
 * file's extension, and shows a dialog when no app can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

final class OpenFileClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    OpenFileClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            String fName = v.getTag().toString();
            Uri path = Uri.fromFile(new File(fName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String type = myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(path.toString()))?myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path.toString())):"*/*";
            intent.setDataAndType(path, type);
            // Only ActivityNotFoundException is caught around the start.
            try {
                owner.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new DialogHelper().showDialog(
                        owner.context,
                        owner.context.getResources().getString(
                                com.mivezo.ui.R.string.you_dont_have_app),
                        true);
            }
        }
    }

}
