package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

final class StartPlaybackClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton playButton;
	private final ProgressBar progressBar;
	private final ImageButton pauseButton;
	private final ImageButton stopButton;
	private final SeekBar seekBar;
	
	StartPlaybackClickListener(ChatAdapter parent,ImageButton playButton,ProgressBar progressBar,ImageButton pauseButton,ImageButton stopButton,SeekBar seekBar){
		this.parent=parent;
		this.playButton=playButton;
		this.progressBar=progressBar;
		this.pauseButton=pauseButton;
		this.stopButton=stopButton;
		this.seekBar=seekBar;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null with at least two comma-separated fields. The first two go to
		// VideoUploadTask.
		String[] names = v.getTag()
                .toString()
                .split(",");
		
		VideoUploadTask uploadTask=new VideoUploadTask(parent);
		uploadTask.execute(new String[]{names[0], names[1]});
		// The stop button keeps the running task, so its listener cancels this one.
		stopButton.setTag(uploadTask);
		ChatAdapter.transfers.put(v.getTag(), uploadTask);
		
		
		// While loading, only progress and stop are visible. Play, pause and the seek bar stay
		// hidden until playback is ready.
		playButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.GONE);
		
	}
}
