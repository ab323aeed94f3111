/*
 * Once a MediaPlayer is prepared, starts playback and rewinds the seek bar, setting its maximum to
 * the track duration in milliseconds so player positions map onto it.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

final class AudioPreparedListener2 implements MediaPlayer.OnPreparedListener
{
	private final SeekBar seekBar;
	final ChatAdapter    adapter;
	
	AudioPreparedListener2(ChatAdapter chatAdapter, SeekBar seekBar)
	{
		super();
		adapter = chatAdapter;
		this.seekBar = seekBar;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer)
	{
		mediaPlayer.start();
		seekBar.setProgress(0);
		seekBar.setMax(mediaPlayer.getDuration());
	}
}
