/*
 * On a tap, the tag is split, a new AudioDownloadTask2 is started, and the running task is stored
 * both on the cancel button and in ChatAdapter.transfers under the tag. The row's five views are
 * then switched to the downloading state.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Starts a download for the tapped message and switches the row into its in-progress look.
 */
final class MediaDownloadClickListener implements View.OnClickListener
{
	private final ImageButton downloadButton;
	/**
	 * The adapter handed to every download task this listener starts.
	 */
	final ChatAdapter         adapter;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final ProgressBar progressBar;
	private final SeekBar     seekBar;
	
	MediaDownloadClickListener(ChatAdapter chatAdapter, ImageButton downloadButton,
	        ProgressBar progressBar, ImageButton playButton,
	        ImageButton cancelButton, SeekBar seekBar)
	{
		super();
		adapter = chatAdapter;
		this.downloadButton = downloadButton;
		this.progressBar = progressBar;
		this.playButton = playButton;
		this.cancelButton = cancelButton;
		this.seekBar = seekBar;
	}
	
	@Override
	public final void onClick(View view)
	{
		// tag holds "messageId,url,jid"
		String[] tagParts = view.getTag().toString().split(",");
		// A tag with fewer than three comma-separated parts throws here. A comma inside the URL
		// shifts the jid field.
		// The cancel button keeps the running task, so its listener cancels this one.
		cancelButton.setTag(new AudioDownloadTask2(adapter)
		        .execute(new String[]{tagParts[0], tagParts[1], tagParts[2]}));
		// execute returns the task itself, so the cancel button's tag is the running task, and the
		// cast reads it back. transfers is keyed by the tag object, so a later entry with an equal
		// tag replaces this one.
		ChatAdapter.transfers.put(view.getTag(), (AsyncTask) cancelButton.getTag());
		// Only the progress bar and cancel button stay visible while the download runs.
		downloadButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.GONE);
	}
}
