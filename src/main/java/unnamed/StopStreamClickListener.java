package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Returns the stream player row to its idle layout.
 */
final class StopStreamClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton playButton;
	private final ProgressBar progressBar;
	private final ImageButton pauseButton;
	private final ImageButton stopButton;
	private final SeekBar seekBar;
	
	StopStreamClickListener(ChatAdapter parent,ImageButton playButton,ProgressBar progressBar,ImageButton pauseButton,ImageButton stopButton,SeekBar seekBar){
		this.parent=parent;
		this.playButton=playButton;
		this.progressBar=progressBar;
		this.pauseButton=pauseButton;
		this.stopButton=stopButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// The running download is the one this button's tag holds, kept across binds, if any.
		AudioDownloadTask2 task = (AudioDownloadTask2) v.getTag();
		if(task!=null){
			task.cancel(true);
			ChatAdapter.transfers.values().remove(task);
		}
		
		// Only the play button stays visible. Progress, pause, stop and the seek bar are all
		// hidden.
		playButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}
}
