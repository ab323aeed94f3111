/*
 * Copies the player's position in milliseconds to the seek bar whenever it is playing, then
 * reposts itself on the adapter's handler 1 ms later.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Repeating seek bar updater. The caller passes the same player as both mediaPlayer and player.
 */
final class PlaybackProgressRunnable implements Runnable {

    final ChatMessageAdapter owner;
    MediaPlayer mediaPlayer;
    private final MediaPlayer player;
    SeekBar seekBar;

    public PlaybackProgressRunnable(ChatMessageAdapter chatMessageAdapter, MediaPlayer mediaPlayer,
            SeekBar seekBar, MediaPlayer player) {
        owner = chatMessageAdapter;
        this.mediaPlayer = mediaPlayer;
        this.seekBar = seekBar;
        this.player = player;

    }

    @Override
    public void run() {
        if (player.isPlaying())
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

        // The repost happens even while paused, so the loop runs until the runnable is removed
        // from the handler.
        owner.handler.postDelayed(this, 1);
    }

}
