package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivezo.ui.R;

/**
 * Plays the video URI in the view's tag with an external player
 */
final class VideoPlayClickListener implements View.OnClickListener {
  	/** Enclosing adapter, its context is used to start activities */
	final ChatMessageAdapter parent;
	
	/**
	 * Registers the parent (containing) class
	 */
	VideoPlayClickListener(ChatMessageAdapter parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The tag must be non-null. It is parsed as a URI string rather than wrapped with
		// Uri.fromFile, so it must already carry its scheme.
		String videoPath=v.getTag().toString();
		
		{
			try
			{
				Intent i= new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				// The type is fixed to video/mp4, so only apps claiming that type are offered,
				// whatever the file holds.
				i.setDataAndType(Uri.parse(videoPath), "video/mp4");
				parent.context.startActivity(i);
				
			}
			catch(Exception e) 
			{
				// Reached when no app can play the URI. The dialog is not cancelable, so only Ok
				// closes it.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent.context);

				alertDialogBuilder
					.setMessage(parent.context.getResources().getString(R.string.dont_have_app_to_play_video))
					.setCancelable(false);
				alertDialogBuilder.setNegativeButton(parent.context.getResources().getString(R.string.Ok),new VideoPlayDialogListener(VideoPlayClickListener.this));
			 			 	
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
	        }
		}
	}
}
