/*
 * Retries sending a video when a row's retry button is tapped. The tapped view's tag yields the
 * arguments for a new VideoSendTask bound to the adapter, and the row switches to its progress
 * state.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class VideoSendRetryClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatMessageAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton retryButton;
	private final ImageButton playButton;

	/**
	 * The three views belong to the same row and are held so that onClick can switch them without
	 * looking them up.
	 */
	VideoSendRetryClickListener(ChatMessageAdapter parent,ProgressBar progressBar,ImageButton retryButton,ImageButton playButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.retryButton=retryButton;
		this.playButton=playButton;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null with at least two comma-separated fields. Only the first two go
		// to VideoSendTask.
		String[] parts = v.getTag()
                .toString()
                .split(",");
		// A new task object is built on every tap. Nothing here stops a second tap before the
		// buttons are hidden.
		VideoSendTask task = new VideoSendTask(parent);
		task.execute(new String[]{parts[0], parts[1]});
		
		// Progress is shown and both buttons are hidden, so neither can be tapped again while the
		// task runs.
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);

		
	}

}
