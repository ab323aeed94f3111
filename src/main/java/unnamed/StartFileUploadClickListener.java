package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Starts MediaUploadTask2 for the clicked item and swaps its buttons for a progress bar.
 */
final class StartFileUploadClickListener implements View.OnClickListener {
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ImageButton uploadButton;
	private final ImageButton viewButton;
	private final ProgressBar progressBar;
	
	StartFileUploadClickListener(ChatAdapter parent, ImageButton uploadButton, ImageButton viewButton, ProgressBar progressBar) {
		this.parent = parent;
		this.uploadButton = uploadButton;
		this.viewButton = viewButton;
		this.progressBar = progressBar;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// The buttons are hidden before the task starts, so a second tap cannot queue another
			// upload.
			uploadButton.setVisibility(View.GONE);
			viewButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// The tag needs at least two comma-separated fields. The first two go to the task.
			String[] names = v.getTag()
		    			      .toString()
		    			      .split(",");
			MediaUploadTask2 task = new MediaUploadTask2(parent);
			task.execute(new String[]{names[0], names[1]});
		}
	}
}
