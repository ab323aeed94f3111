/*
 * Starts an image download from a chat item. The tag's first three comma-separated parts go to
 * ImageDownloadTask2, and the progress bar replaces the action button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class DownloadClickListener3 implements View.OnClickListener
{
	private final ImageButton actionButton;
	final ChatAdapter adapter;
	private final ProgressBar progressBar;
	
	DownloadClickListener3(final ChatAdapter adapter, final ProgressBar progressBar,
			final ImageButton actionButton)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.actionButton = actionButton;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The tag needs at least three parts, e.g. "a,b,c"; any further parts are ignored.
		final String[] parts = v.getTag().toString().split(",");
		new ImageDownloadTask2(this.adapter).execute(new String[]
		{ parts[0], parts[1], parts[2] });
		progressBar.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
	}
}
