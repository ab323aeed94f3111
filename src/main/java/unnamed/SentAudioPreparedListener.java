package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Starts playback once the player is prepared.
 */
final class SentAudioPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    final ChatMessageAdapter owner;
    private final SeekBar seekBar;

    SentAudioPreparedListener(ChatMessageAdapter chatMessageAdapter, SeekBar seekbar) {
        owner = chatMessageAdapter;

        seekBar = seekbar;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mediaplayer.start();
        seekBar.setProgress(0);
        // The max is the duration in milliseconds, the same unit the progress runnables write.
        seekBar.setMax(mediaplayer.getDuration());
    }
}
