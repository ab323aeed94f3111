package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Starts a MediaUploadTask for an audio row and switches it to the in-progress layout.
 */
final class StartAudioUploadClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton uploadButton;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final ImageButton cancelButton;

    StartAudioUploadClickListener(ChatMessageAdapter chatMessageAdapter, ImageButton uploadbutton,
            ProgressBar progressbar, ImageButton playbutton, ImageButton cancelbutton,
            SeekBar seekbar) {
        owner = chatMessageAdapter;
        uploadButton = uploadbutton;
        progressBar = progressbar;
        playButton = playbutton;
        cancelButton = cancelbutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {
        // The tag must be "a,b" with at least two comma-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a null tag throws NullPointerException.
        String[] messageids = v.getTag().toString().split(",");
        // The cancel button keeps the running task, so its listener cancels this one.
        cancelButton.setTag(new MediaUploadTask(owner).execute(new String[] {messageids[0],
                messageids[1]}));
        ChatMessageAdapter.transfers.put(v.getTag(), (AsyncTask) cancelButton.getTag());

        uploadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // The cancel button stays visible while the task runs.
        cancelButton.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);

    }

}
