package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Restores the idle layout of a video row after a cancel.
 */
final class CancelVideoClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton playButton;
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final ImageButton retryButton;

    CancelVideoClickListener(ChatMessageAdapter chatMessageAdapter, ImageButton playbutton,
            ProgressBar progressbar, ImageButton pausebutton, ImageButton retrybutton,
            SeekBar seekbar) {
        owner = chatMessageAdapter;
        playButton = playbutton;
        progressBar = progressbar;
        pauseButton = pausebutton;
        retryButton = retrybutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {
        // The task cancelled here is the running upload this button's tag holds, kept across
        // binds. A row with none running has none. The message is stored as waiting for upload
        // (1), which the play button here, the row's upload button, offers again.
        MediaUploadTask task = (MediaUploadTask) v.getTag();
        if (task != null) {
            task.cancel(true);
            ChatMessageAdapter.transfers.values().remove(task);
            owner.store.updateTransferState(playButton.getTag().toString().split(",")[0], 1);
        }
        // After a cancel only the play button stays visible. Progress, pause, retry and seek bar
        // are hidden.
        playButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

    }

}
