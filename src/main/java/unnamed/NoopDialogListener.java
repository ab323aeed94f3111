/*
 * Dialog button listener for Broadcast_info whose onClick is empty, so that button runs no code of
 * its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Broadcast_info;

public final class NoopDialogListener implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;

	public NoopDialogListener(Broadcast_info activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
