/*
 * Polls a media player on the adapter's handler and moves a seek bar to the current playback
 * position.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

final class AudioProgressRunnable implements Runnable{
	
	final ChatAdapter parent;
	private final MediaPlayer player;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
	
    
    public AudioProgressRunnable(ChatAdapter chatAdapter, MediaPlayer player, SeekBar seekBar, MediaPlayer player2) {
    	this.parent=chatAdapter;
    	this.player=player2;
    	mediaPlayer=player;
    	this.seekBar=seekBar;
	}

	@Override
	public void run(){
		if(player.isPlaying()){
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
		}
		// Reposts itself after 1 ms whether or not the player is playing, so it keeps running
		// until its callbacks are removed from the handler.
		parent.handler.postDelayed(this, 1);
	}

}
