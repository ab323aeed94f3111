/*
 * Holds one file row's three views and the adapter. Each tap on a tagged view switches the row to
 * progress and starts a new FileUploadTask bound to the adapter, passing it the first two tag
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Starts a FileUploadTask for a file row and shows only the progress bar meanwhile.
 */
final class FileUploadClickListener implements android.view.View.OnClickListener {

    /**
     * Every task this listener starts is given this adapter.
     */
    final ChatMessageAdapter owner;
    private final ImageView uploadButton;
    private final ImageView openButton;
    private final ProgressBar progressBar;

    FileUploadClickListener(ChatMessageAdapter chatMessageAdapter, ImageView uploadButton,
            ImageView openButton, ProgressBar progressBar) {
        owner = chatMessageAdapter;

        this.uploadButton = uploadButton;

        this.openButton = openButton;

        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        // An untagged view is ignored completely, so the row's buttons stay as they were.
        if (v.getTag() != null) {

            // Both buttons are hidden before the task starts, so the row shows only progress
            // during the transfer.
            uploadButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The tag needs at least two comma-separated parts.
            String[] parts = v.getTag().toString().split(",");
            // A new task is built on every tap because an AsyncTask instance can run only once. A
            // tag such as "a,b,c" passes only "a" and "b".
            new FileUploadTask(owner).execute(new String[] {parts[0], parts[1]});

        }
    }

}
