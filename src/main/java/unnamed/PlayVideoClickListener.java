/*
 * Hands the video named by the view's tag to another app as "video/mp4". If starting it throws,
 * shows an alert whose OK button does nothing beyond closing it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PlayVideoClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    PlayVideoClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the try, so a missing tag throws instead of showing the alert.
        String fName = v.getTag().toString();
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(fName), "video/mp4");
            owner.context.startActivity(intent);

        } catch (Exception e) {
            // Any exception from startActivity, not only a missing handler, lands here.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
            builder.setMessage(
                    owner.context.getResources().getString(
                            com.mivezo.ui.R.string.dont_have_app_to_play_video))
                    .setCancelable(false);
            PlayVideoDialogListener dialogclick = new PlayVideoDialogListener(this);
            builder.setNegativeButton(owner.context.getResources().getString(
                    com.mivezo.ui.R.string.Ok), dialogclick);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
