/*
 * Handles a tap on a chat row's video download control. The tapped view's tag supplies three
 * comma-separated arguments for a new VideoDownloadTask tied to the adapter. The row's progress
 * bar then takes the place of the download button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Starts a VideoDownloadTask from the row tag and swaps the download button for a progress bar.
 */
final class VideoDownloadClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;
    private final ProgressBar progressBar;
    private final ImageButton downloadButton;

    VideoDownloadClickListener(ChatMessageAdapter chatMessageAdapter, ProgressBar progressbar,
            ImageButton downloadbutton) {
        owner = chatMessageAdapter;

        progressBar = progressbar;

        downloadButton = downloadbutton;
    }

    @Override
    public void onClick(View v) {
        // The tag needs at least three comma-separated parts. Fewer throw
        // ArrayIndexOutOfBoundsException before any view changes.
        String[] parts = v.getTag().toString().split(",");
        // The views switch as soon as the task has been started, not when the download ends. They
        // do not switch back here.
        new VideoDownloadTask(owner).execute(new String[] {parts[0], parts[1], parts[2]});
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
    }

}
