package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.mivezo.ui.R;

final class TogglePlaybackClickListener implements View.OnClickListener{
	
	/** Enclosing adapter holding the handler and refresh task */
	final ChatAdapter parent;
	private final MediaPlayer player;
	private final ImageButton playButton;
	private final ProgressBar progressBar;
	private final ImageButton pauseButton;
	private final ImageButton stopButton;
	private final SeekBar seekBar;
	/** Set by a pause, so the next tap resumes instead of loading the file again */
	private boolean paused;
	
	TogglePlaybackClickListener(ChatAdapter parent,MediaPlayer player,ImageButton playButton,ProgressBar progressBar,ImageButton pauseButton,ImageButton stopButton,SeekBar seekBar){
		this.parent=parent;
		this.player=player;
		this.playButton=playButton;
		this.progressBar=progressBar;
		this.pauseButton=pauseButton;
		this.stopButton=stopButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// A playing player is paused and a paused one resumes. Otherwise the source is reloaded
		// from the tag, so playback starts from the beginning.
		if(player.isPlaying()){
			//should pause it
			parent.handler.removeCallbacks(parent.refreshTask);
			
			player.pause();
			paused=true;
			

			playButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			
			// While paused, the pause button shows the play icon so the next tap resumes.
			pauseButton.setImageDrawable(parent.context.getResources().getDrawable(R.drawable.ic_action_audio_play));
		}else{
			//should start it
			parent.handler.removeCallbacks(parent.refreshTask);
			
			try{
			if(paused){
				paused=false;
				player.start();
			}else{
				// MediaPlayer requires reset before setDataSource on a used player, and prepare
				// before start. This order must hold.
				player.reset();
				// The tag must be non-null and is used as the data source path.
				player.setDataSource(v.getTag().toString());
				player.prepare();
			}
			}catch(Exception e){
				
			}
				
			// Progress updates begin 100 ms later. The runnable then keeps reposting itself until
			// removed from the handler.
			parent.handler.postDelayed(new AudioProgressRunnable(parent, player, seekBar, player), 100);

			
			pauseButton.setImageDrawable(parent.context.getResources().getDrawable(R.drawable.ic_action_audio_pause));

			
		}
	}
}
