package unnamed;

import android.content.DialogInterface;

/**
 * Ok handler for the no-player dialog. It does nothing, and the dialog closes itself after the
 * tap.
 */
final class VideoPlayDialogListener implements DialogInterface.OnClickListener{
	/** Listener that showed the dialog */
	final VideoPlayClickListener parent;
	
	/**
	 * Registers the parent (containing) class
	 */
	VideoPlayDialogListener(VideoPlayClickListener parent) {
		this.parent = parent;
	}
	
	/**
	 * On Click handler for dismissing dialog
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}
}
