/*
 * Cancels an audio row's download on tap and returns the row to its idle look. The download task
 * travels in the clicked view's tag and is also removed from the adapter's shared transfers map.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

final class CancelDownloadClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton playButton;
    private final ImageButton stopButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final ImageButton retryButton;

    CancelDownloadClickListener(ChatMessageAdapter chatMessageAdapter, ImageButton playbutton,
            ProgressBar progressbar, ImageButton stopbutton, ImageButton retrybutton,
            SeekBar seekbar) {
        owner = chatMessageAdapter;
        playButton = playbutton;
        progressBar = progressbar;
        stopButton = stopbutton;
        retryButton = retrybutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {
        // The task cancelled here is the running download this button's tag holds, kept across
        // binds. A row with none running has none.
        AudioDownloadTask task = (AudioDownloadTask) v.getTag();
        if (task != null) {
            // Passing true lets the task be interrupted if it is already running.
            task.cancel(true);
            // Removing through values() deletes an entry mapped to this task without needing its
            // key.
            ChatMessageAdapter.transfers.values().remove(task);
        }
        // Only the play button remains visible; this runs even when the tag held no task.
        playButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

    }

}
