/*
 * Dialog button listener that only cancels the dialog it was clicked in; the stored chat activity
 * reference is never read by the click.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Broadcast_chat;

public final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final Broadcast_chat chatActivity;

	public CancelDialogListener2(Broadcast_chat broadcast_chat) {
		super();
		chatActivity = broadcast_chat;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
