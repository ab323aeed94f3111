package unnamed;

import android.content.DialogInterface;

/**
 * Class to handle the user clicking the dismiss button in the dialog
 */
final class FileOpenDialogListener implements DialogInterface.OnClickListener {
  	/** Listener that showed the dialog */
	final FileOpenClickListener parent;
	
	/**
	 * Registers the parent (containing) class
	 */
	FileOpenDialogListener(FileOpenClickListener parent) {
		// Kept as a back reference only. The Ok handler does nothing, and the dialog closes itself
		// after the tap.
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
