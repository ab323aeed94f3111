/*
 * Handles the OK button on FileOpenClickListener2's alert. Its click does nothing, so the dialog
 * simply closes.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener
{
	final FileOpenClickListener2 owner;
	
	DialogOkListener(final FileOpenClickListener2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// nothing to do, the dialog just closes
	}
}
