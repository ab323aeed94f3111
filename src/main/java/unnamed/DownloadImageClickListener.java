package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Starts a FileUploadTask for an image row and shows only the progress bar meanwhile.
 */
final class DownloadImageClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;
    private final ImageView thumbnailView;
    private final ImageView previewView;
    private final ProgressBar progressBar;

    DownloadImageClickListener(ChatMessageAdapter chatMessageAdapter, ImageView thumbnailView,
            ImageView previewView, ProgressBar progressBar) {
        owner = chatMessageAdapter;

        this.thumbnailView = thumbnailView;

        this.previewView = previewView;

        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {

            // Both image views are hidden before the task starts, so the row shows only progress
            // during the transfer.
            thumbnailView.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The tag needs at least two comma-separated parts.
            String[] parts = v.getTag().toString().split(",");
            new FileUploadTask(owner).execute(new String[] {parts[0], parts[1]});

        }
    }

}
