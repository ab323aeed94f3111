package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Starts a MediaUploadTask for an audio row and switches it to the in-progress layout.
 */
final class StartDownloadClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton playButton;
    private final ImageButton stopButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final ImageButton retryButton;

    StartDownloadClickListener(ChatMessageAdapter chatMessageAdapter, ImageButton playbutton,
            ProgressBar progressbar, ImageButton pausebutton, ImageButton retrybutton,
            SeekBar seekbar) {
        owner = chatMessageAdapter;
        playButton = playbutton;
        progressBar = progressbar;
        stopButton = pausebutton;
        retryButton = retrybutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {
        // The tag must be "a,b" with at least two comma-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a null tag throws NullPointerException.
        String[] messageids = v.getTag().toString().split(",");
        // The cancel button keeps the running task, so its listener cancels this one.
        retryButton.setTag(new MediaUploadTask(owner).execute(new String[] {messageids[0],
                messageids[1]}));
        ChatMessageAdapter.transfers.put(v.getTag(), (AsyncTask) retryButton.getTag());

        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        // The retry button stays visible while the task runs.
        retryButton.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);

    }

}
