/*
 * Starts a media download for a tagged chat item. The thumbnail and placeholder images are hidden
 * and the progress bar shown before MediaDownloadTask2 runs with the tag's first three
 * comma-separated parts.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImageDownloadClickListener implements View.OnClickListener {
	final ChatAdapter adapter;
	private final ImageView thumbView;
	private final ImageView placeholderView;
	private final ProgressBar progressBar;

	ImageDownloadClickListener(final ChatAdapter adapter, final ImageView thumbNailImg,
			final ImageView imageTile, final ProgressBar progressBarFriend) {
		this.adapter = adapter;
		this.thumbView = thumbNailImg;
		this.placeholderView = imageTile;
		this.progressBar = progressBarFriend;
	}

	@Override
	public final void onClick(final View v) 
	{
		if (v.getTag() != null) 
		{  // hide the image views, show progress and start the download
				thumbView.setVisibility(View.GONE);
				placeholderView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			
			// The tag must carry at least three parts; parts beyond the third are dropped.
			final String[] parts = v.getTag().toString().split(",");

			new MediaDownloadTask2(this.adapter).execute(new String[] 
			{ parts[0], parts[1], parts[2] });

		}
	}
}
