/*
 * Starts an AudioDownloadTask2 for the adapter with three comma-separated fields from the clicked
 * view's tag, then swaps the download button for the progress bar.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class ThreeFieldDownloadClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton downloadButton;

	ThreeFieldDownloadClickListener(ChatAdapter parent,ProgressBar progressBar,ImageButton downloadButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.downloadButton=downloadButton;
	}

	@Override
	public void onClick(View v) {
		// Needs at least three fields, such as "a,b,c". Fewer throws before any task starts, and
		// any fields from the fourth on are dropped.
		String[] names = v.getTag()
                .toString()
                .split(",");
		AudioDownloadTask2 task = new AudioDownloadTask2(parent);
		task.execute(new String[]{names[0], names[1], names[2]});
		
		progressBar.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);
	}
}
