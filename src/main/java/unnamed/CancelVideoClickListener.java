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
        // The task cancelled here is the running upload the row's start left in this button's
        // tag. A row bound without starting one has none.
        MediaUploadTask task = (MediaUploadTask) v.getTag();
        if (task != null)
            task.cancel(true);
        // After a cancel only the play button stays visible. Progress, pause, retry and seek bar
        // are hidden.
        playButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

    }

}
