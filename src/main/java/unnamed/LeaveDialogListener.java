/*
 * Confirms leaving a broadcast: after Broadcast_info leaves it, the chat list opens on its
 * non-group tab and this screen finishes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.ui.Broadcast_info;
import com.mivezo.ui.Chatlist;

public final class LeaveDialogListener implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;

	public LeaveDialogListener(Broadcast_info activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.leaveBroadcast();
		Intent intent = new Intent(this.activity, Chatlist.class);
		intent.putExtra("is_group_tab", "false");
		// CLEAR_TOP removes screens above an existing Chatlist so it comes back on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
