/*
 * On click, starts a ThumbUploadTask for the adapter with the first two comma-separated fields of
 * the view's tag. It then shows the progress bar and hides the download and cancel buttons.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class ProgressDownloadClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton downloadButton;
	private final ImageButton cancelButton;

	ProgressDownloadClickListener(ChatAdapter parent,ProgressBar progressBar,ImageButton downloadButton,ImageButton cancelButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.downloadButton=downloadButton;
		this.cancelButton=cancelButton;
	}

	@Override
	public void onClick(View v) {
		// A tag with fewer than two fields throws before any task is created. Fields after the
		// second are ignored.
		String[] names = v.getTag()
                .toString()
                .split(",");
		ThumbUploadTask task = new ThumbUploadTask(parent);
		task.execute(new String[]{names[0], names[1]});
		
		progressBar.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		
	}

}
