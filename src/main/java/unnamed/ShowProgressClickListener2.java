/*
 * Reveals the progress bar and upload button it was built with when its view is clicked, and hides
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Shows the progress bar and upload button without starting any task.
 */
final class ShowProgressClickListener2 implements View.OnClickListener{
	
	/** Enclosing adapter */
	final ChatAdapter parent;
	private final ProgressBar progressBar;
	private final ImageButton uploadButton;

	ShowProgressClickListener2(ChatAdapter parent,ProgressBar progressBar,ImageButton uploadButton) {
		this.parent = parent;
		this.progressBar=progressBar;
		this.uploadButton=uploadButton;
	}

	@Override
	public void onClick(View v) {
		// A null tag throws a NullPointerException here, before either view is made visible.
		v.getTag()
                .toString()
                .split(",");
		
		progressBar.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);

		
	}

}
