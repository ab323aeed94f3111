/*
 * Handles taps on a row's retry button: each tap starts a new MediaSendTask on the adapter with
 * the row's first two tag fields, then shows progress in place of the button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class MediaSendRetryClickListener implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatMessageAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton retryButton;

	MediaSendRetryClickListener(ChatMessageAdapter parent,ProgressBar progressBar,ImageButton retryButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.retryButton=retryButton;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null and hold at least two comma-separated fields. Both go to
		// MediaSendTask in order.
		String[] parts = v.getTag()
                .toString()
                .split(",");
		// A new task on every tap, since an AsyncTask instance can be executed only once.
		MediaSendTask task = new MediaSendTask(parent);
		task.execute(new String[]{parts[0], parts[1]});
		
		// Progress replaces the retry button while the task runs.
		progressBar.setVisibility(View.VISIBLE);
		// With the button gone it can't be tapped again, so the row cannot start a second task
		// until something shows the button again.
		retryButton.setVisibility(View.GONE);

		
	}

}
