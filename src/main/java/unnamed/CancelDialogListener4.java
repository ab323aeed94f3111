/*
 * Dialog button listener for Broadcast_info whose click does nothing, so choosing that button
 * takes no action.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Broadcast_info;

public final class CancelDialogListener4 implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;

	public CancelDialogListener4(Broadcast_info activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
