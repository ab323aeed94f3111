package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Starts a download for the tapped message and switches the row into its in-progress look.
 */
final class MediaSendClickListener implements View.OnClickListener
{
	private final ImageButton downloadButton;
	final ChatAdapter         adapter;
	private final ImageButton playButton;
	private final ImageButton cancelButton;
	private final ProgressBar progressBar;
	private final SeekBar     seekBar;
	
	MediaSendClickListener(ChatAdapter chatAdapter, ImageButton imageButton,
	        ProgressBar progressBar, ImageButton imageButton2,
	        ImageButton imageButton3, SeekBar seekBar)
	{
		super();
		adapter = chatAdapter;
		downloadButton = imageButton;
		this.progressBar = progressBar;
		playButton = imageButton2;
		cancelButton = imageButton3;
		this.seekBar = seekBar;
	}
	
	@Override
	public final void onClick(View view)
	{
		// tag holds "messageId,url,jid"
		String[] strArr = view.getTag().toString().split(",");
		// A tag with fewer than three comma-separated parts throws here. A comma inside the URL
		// shifts the jid field.
		// The cancel button keeps the running task, so its listener cancels this one.
		cancelButton.setTag(new AudioDownloadTask2(adapter)
		        .execute(new String[]{strArr[0], strArr[1], strArr[2]}));
		ChatAdapter.transfers.put(view.getTag(), (AsyncTask) cancelButton.getTag());
		// 8 is View.GONE, so only the progress bar and cancel button stay visible while the
		// download runs.
		downloadButton.setVisibility(8);
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(8);
		cancelButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(8);
	}
}
