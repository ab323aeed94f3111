package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

final class DownloadClickListener2 implements View.OnClickListener{
	
	/** Enclosing adapter handed to the task */
	final ChatMessageAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton downloadButton;

	DownloadClickListener2(ChatMessageAdapter parent,ProgressBar progressBar,ImageButton downloadButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.downloadButton=downloadButton;
	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null and hold at least two comma-separated fields. Both go to
		// MediaSendTask in order.
		String[] names = v.getTag()
                .toString()
                .split(",");
		MediaSendTask task = new MediaSendTask(parent);
		task.execute(new String[]{names[0], names[1]});
		
		// Progress replaces the download button while the task runs.
		progressBar.setVisibility(View.VISIBLE);
		downloadButton.setVisibility(View.GONE);

		
	}

}
