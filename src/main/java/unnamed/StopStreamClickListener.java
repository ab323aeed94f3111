package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Cancels the row's running download and returns the row to its idle layout.
 */
final class StopStreamClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton downloadButton;
	private final ProgressBar progressBar;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final SeekBar seekBar;
	
	StopStreamClickListener(ChatAdapter parent,ImageButton downloadButton,ProgressBar progressBar,ImageButton playButton,ImageButton cancelButton,SeekBar seekBar){
		this.parent=parent;
		this.downloadButton=downloadButton;
		this.progressBar=progressBar;
		this.playButton=playButton;
		this.cancelButton=cancelButton;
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
		
		// Only the download button stays visible. Progress, play, cancel and the seek bar are all
		// hidden.
		downloadButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}
}
