/*
 * Starts a media download for a message row. A click on a view with a tag hides the row's download
 * and open buttons and shows its progress bar. It then runs MediaDownloadTask with the first three
 * comma-separated parts of the tag; a view without a tag ignores the click.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 *         Starts the media download whose data is in the clicked view's tag.
 */
final class DownloadClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;
    private final ImageView downloadBtn;
    private final ImageView openButton;
    private final ProgressBar progress;

    /**
     * Constructor.
     *
     */
    DownloadClickListener(ChatMessageAdapter owner, ImageView downloadBtn, ImageView openButton, ProgressBar progress) {
        this.owner = owner;
        this.downloadBtn = downloadBtn;
        this.openButton = openButton;
        this.progress = progress;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            downloadBtn.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // The tag needs at least three parts; for example "a,b,c,d" passes a, b and c and
            // drops d.
            String[] data = v.getTag().toString().split(",");
            new MediaDownloadTask(owner).execute(new String[]{data[0], data[1], data[2]});
        }
    }
}
