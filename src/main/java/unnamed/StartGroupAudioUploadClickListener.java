package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

final class StartGroupAudioUploadClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton uploadButton;
	private final ProgressBar progressBar;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final SeekBar seekBar;
	
	StartGroupAudioUploadClickListener(ChatAdapter parent,ImageButton uploadButton,ProgressBar progressBar,ImageButton playButton,ImageButton cancelButton,SeekBar seekBar){
		this.parent=parent;
		this.uploadButton=uploadButton;
		this.progressBar=progressBar;
		this.playButton=playButton;
		this.cancelButton=cancelButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null with at least two comma-separated fields. The first two go to
		// AudioUploadTask.
		String[] names = v.getTag()
                .toString()
                .split(",");
		
		AudioUploadTask uploadTask=new AudioUploadTask(parent);
		uploadTask.execute(new String[]{names[0], names[1]});
		// The cancel button keeps the running task, so its listener cancels this one.
		cancelButton.setTag(uploadTask);
		ChatAdapter.transfers.put(v.getTag(), uploadTask);
		
		
		// While uploading, only progress and cancel are visible. Upload, play and the seek bar
		// stay hidden until the upload ends.
		uploadButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.GONE);
		
	}
}
