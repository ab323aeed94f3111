/*
 * Starts a download through ImageDownloadTask with the first three comma-separated parts of the
 * clicked view's tag. It then shows the progress bar and hides the download button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 *         Starts the download whose data is in the clicked view's tag.
 */
final class FileDownloadClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;
    private final ProgressBar progress;
    private final ImageButton downloadImg;

    /**
     * Constructor.
     *
     */
    FileDownloadClickListener(ChatMessageAdapter owner, ProgressBar progress, ImageButton downloadImg) {
        this.owner = owner;
        this.progress = progress;
        this.downloadImg = downloadImg;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be non-null and hold at least three comma-separated parts.
        String fileData = v.getTag().toString();
        String[] data = fileData.split(",");
        new ImageDownloadTask(owner).execute(new String[]{data[0], data[1], data[2]});
        progress.setVisibility(View.VISIBLE);
        downloadImg.setVisibility(View.GONE);
    }
}
