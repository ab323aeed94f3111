package unnamed;

import android.content.DialogInterface;

final class OpenFileDialogListener implements DialogInterface.OnClickListener {
  	/** Listener that showed the dialog */
	final OpenFileDialogClickListener parent;
	
	/**
	 * Registers the parent (containing) class
	 */
	OpenFileDialogListener(OpenFileDialogClickListener parent) {
		// Back reference only. The Ok handler does nothing, and the dialog closes itself.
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
