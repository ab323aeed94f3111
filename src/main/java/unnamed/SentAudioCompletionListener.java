package unnamed;

import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.SeekBar;

/**
 * Resets the sent audio row when playback reaches its end.
 */
final class SentAudioCompletionListener implements android.media.MediaPlayer.OnCompletionListener {

    final ChatMessageAdapter owner;
    private final SeekBar seekBar;
    private final ImageButton playButton;

    SentAudioCompletionListener(ChatMessageAdapter chatMessageAdapter, SeekBar seekbar,
            ImageButton playbutton) {
        owner = chatMessageAdapter;

        seekBar = seekbar;
        playButton = playbutton;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Stops the adapter's pending handler task so nothing posts progress after the end.
        owner.handler.removeCallbacks(owner.pendingTask);
        seekBar.setProgress(0);
        // The icon returns to "play", so the next tap goes down the not-playing branch of the
        // toggle.
        playButton.setImageDrawable(owner.context.getResources().getDrawable(
                com.mivezo.ui.R.drawable.ic_action_audio_play));
    }
}
