/*
 * Starts playback once a media player has prepared and sizes the seek bar to the track.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener{

	/** Enclosing adapter */
	final ChatAdapter parent;
	private final SeekBar seekBar;
	
	PlaybackPreparedListener(ChatAdapter parent,SeekBar seekBar){
		this.parent=parent;
		this.seekBar=seekBar;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		
		seekBar.setProgress(0);
		// The max is the duration in milliseconds, the same unit as getCurrentPosition, so the
		// position can be set as progress directly.
		seekBar.setMax(mp.getDuration());
	}
}
