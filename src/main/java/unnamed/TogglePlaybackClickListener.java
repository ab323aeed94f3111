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
	private final ImageButton uploadButton;
	private final ProgressBar progressBar;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final SeekBar seekBar;
	/** Set by a pause, so the next tap resumes instead of loading the file again */
	private boolean paused;
	
	TogglePlaybackClickListener(ChatAdapter parent,MediaPlayer player,ImageButton uploadButton,ProgressBar progressBar,ImageButton playButton,ImageButton cancelButton,SeekBar seekBar){
		this.parent=parent;
		this.player=player;
		this.uploadButton=uploadButton;
		this.progressBar=progressBar;
		this.playButton=playButton;
		this.cancelButton=cancelButton;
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
			

			uploadButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			
			// While paused, the play button shows the play icon so the next tap resumes.
			playButton.setImageDrawable(parent.context.getResources().getDrawable(R.drawable.ic_action_audio_play));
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

			
			playButton.setImageDrawable(parent.context.getResources().getDrawable(R.drawable.ic_action_audio_pause));

			
		}
	}
}
