/*
 * Starts an image upload for the tapped row, building a new ImageUploadTask bound to the adapter
 * on every tap, and swaps the row's action button for a progress bar.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class ImageUploadClickListener implements View.OnClickListener
{
	private final ImageButton actionButton;
	final ChatAdapter adapter;
	private final ProgressBar progressBar;
	
	ImageUploadClickListener(final ChatAdapter adapter, final ProgressBar progressBar,
			final ImageButton actionButton)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.actionButton = actionButton;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The tag needs at least two comma fields; only the first two are passed to
		// ImageUploadTask.
		final String[] fields = v.getTag().toString().split(",");
		new ImageUploadTask(this.adapter).execute(new String[]
		{ fields[0], fields[1] });
		// The visibility changes come after execute. A null tag, or a tag with fewer than two
		// fields, throws before this point and leaves the row as it was.
		progressBar.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
	}
	
}
