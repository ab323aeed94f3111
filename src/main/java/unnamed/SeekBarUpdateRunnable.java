/*
 * Moves the seek bar to mediaPlayer's position while player is playing, then schedules itself
 * again on the adapter's handler after 1 ms.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

final class SeekBarUpdateRunnable implements Runnable {

    final ChatMessageAdapter owner;
    MediaPlayer mediaPlayer;
    private final MediaPlayer player;
    SeekBar seekBar;

    public SeekBarUpdateRunnable(ChatMessageAdapter chatMessageAdapter,
            MediaPlayer mplayer, SeekBar seekbar, MediaPlayer mPlayer) {
        owner = chatMessageAdapter;
        mediaPlayer = mplayer;
        seekBar = seekbar;
        player = mPlayer;

    }

    @Override
    public void run() {
        if (player.isPlaying())
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

        // The loop continues, paused or not, until the runnable is removed from the handler.
        owner.handler.postDelayed(this, 1);
    }

}
