package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class DownloadCancelClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatMessageAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton downloadButton;
	private final ImageButton cancelButton;

	DownloadCancelClickListener(ChatMessageAdapter parent,ProgressBar progressBar,ImageButton downloadButton,ImageButton cancelButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.downloadButton=downloadButton;
		this.cancelButton=cancelButton;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null with at least two comma-separated fields. Only the first two go
		// to VideoSendTask.
		String[] names = v.getTag()
                .toString()
                .split(",");
		VideoSendTask task = new VideoSendTask(parent);
		task.execute(new String[]{names[0], names[1]});
		
		// Progress is shown and both buttons are hidden, so neither can be tapped again while the
		// task runs.
		progressBar.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		
	}

}
