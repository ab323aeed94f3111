/*
 * On tap, shows the row's progress bar and action button; the view's tag must be non-null because
 * it is read and split first.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class ShowProgressClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    final ChatMessageAdapter owner;
    private final ImageButton actionButton;

    ShowProgressClickListener(ChatMessageAdapter chatMessageAdapter, ProgressBar progressbar,
            ImageButton actionbutton) {
        owner = chatMessageAdapter;

        progressBar = progressbar;

        actionButton = actionbutton;
    }

    @Override
    public void onClick(View v) {
        String[] messageids = v.getTag().toString().split(",");
        // Nothing is hidden here, so whatever else the row shows stays as it was.
        progressBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

}
