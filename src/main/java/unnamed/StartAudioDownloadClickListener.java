package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Starts an AudioDownloadTask for an incoming audio row and switches it to the in-progress layout.
 */
final class StartAudioDownloadClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton downloadButton;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final ImageButton cancelButton;

    StartAudioDownloadClickListener(ChatMessageAdapter chatMessageAdapter, ImageButton downloadbutton,
            ProgressBar progressbar, ImageButton playbutton, ImageButton cancelbutton,
            SeekBar seekbar) {
        owner = chatMessageAdapter;
        downloadButton = downloadbutton;
        progressBar = progressbar;
        playButton = playbutton;
        cancelButton = cancelbutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {
        // The tag needs at least three comma-separated parts. A null tag or fewer parts throws
        // before any view changes.
        String[] messageids = v.getTag().toString().split(",");
        // The cancel button keeps the running task, so its listener cancels this one.
        cancelButton.setTag(new AudioDownloadTask(owner).execute(new String[] {messageids[0],
                messageids[1], messageids[2]}));
        ChatMessageAdapter.transfers.put(v.getTag(), (AsyncTask) cancelButton.getTag());

        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // The cancel button stays visible while the task runs.
        cancelButton.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);

    }

}
