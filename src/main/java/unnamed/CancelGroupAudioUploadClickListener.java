/*
 * Bound to a voice row's cancel button together with the row's views. A click reads the running
 * AudioUploadTask from the button's tag, cancels it, removes it from ChatAdapter.transfers and
 * stores state 1 for the message. It then shows only the upload button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Cancels the row's running upload and returns the row to its idle layout.
 */
final class CancelGroupAudioUploadClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton uploadButton;
	private final ProgressBar progressBar;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final SeekBar seekBar;
	
	CancelGroupAudioUploadClickListener(ChatAdapter parent,ImageButton uploadButton,ProgressBar progressBar,ImageButton playButton,ImageButton cancelButton,SeekBar seekBar){
		this.parent=parent;
		this.uploadButton=uploadButton;
		this.progressBar=progressBar;
		this.playButton=playButton;
		this.cancelButton=cancelButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// The running upload is the one this button's tag holds, kept across binds, if any. The
		// message is stored as waiting for upload (1), which the upload button offers again.
		AudioUploadTask task = (AudioUploadTask) v.getTag();
		if(task!=null){
			// cancel(true) may interrupt doInBackground, and AudioUploadHandler also checks
			// isCancelled before it sends anything.
			task.cancel(true);
			ChatAdapter.transfers.values().remove(task);
			// The upload button's tag is a comma-separated string whose first field is the key
			// passed on, so "42,x" gives "42".
			parent.dataManager.updateTransferState(uploadButton.getTag().toString().split(",")[0], 1);
		}
		
		// Only the upload button stays visible, which reverses the layout of
		// StartGroupAudioUploadClickListener.
		uploadButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}
}
