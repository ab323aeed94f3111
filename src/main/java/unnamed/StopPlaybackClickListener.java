package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Returns the player row to its idle layout.
 */
final class StopPlaybackClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton playButton;
	private final ProgressBar progressBar;
	private final ImageButton pauseButton;
	private final ImageButton stopButton;
	private final SeekBar seekBar;
	
	StopPlaybackClickListener(ChatAdapter parent,ImageButton playButton,ProgressBar progressBar,ImageButton pauseButton,ImageButton stopButton,SeekBar seekBar){
		this.parent=parent;
		this.playButton=playButton;
		this.progressBar=progressBar;
		this.pauseButton=pauseButton;
		this.stopButton=stopButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// The running upload is the one this button's tag holds, kept across binds, if any. The
		// message is stored as waiting for upload (1), which the play button here, the row's
		// upload button, offers again.
		VideoUploadTask task = (VideoUploadTask) v.getTag();
		if(task!=null){
			task.cancel(true);
			ChatAdapter.transfers.values().remove(task);
			parent.dataManager.updateTransferState(playButton.getTag().toString().split(",")[0], 1);
		}
		
		// Only the play button stays visible, which reverses StartPlaybackClickListener's layout.
		playButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}
}
