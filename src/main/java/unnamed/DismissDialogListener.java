/*
 * Dialog button listener for Broadcast_info with an empty onClick, so pressing that button
 * triggers no extra work.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Broadcast_info;

public final class DismissDialogListener
	implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;

	public DismissDialogListener(Broadcast_info activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
