package unnamed;

import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.mivezo.ui.R;

/**
 * Resets the seek bar and play icon when playback ends
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{
	
	/** Enclosing adapter holding the handler and refresh task */
	final ChatAdapter parent;
	private final SeekBar seekBar;
	private final ImageButton playButton;
	
	PlaybackCompletionListener(ChatAdapter parent,SeekBar seekBar,ImageButton playButton){
		this.parent=parent;
		this.seekBar=seekBar;
		this.playButton=playButton;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Progress updates stop first, so a pending refresh cannot move the bar off zero after the
		// reset.
		parent.handler.removeCallbacks(parent.refreshTask);
		seekBar.setProgress(0);
		// The play icon is restored so the next tap starts playback again.
		playButton.setImageDrawable(parent.context.getResources().getDrawable(R.drawable.ic_action_audio_play));
	}

}
