/*
 * On confirmation, leaves the current room, then returns to the chat list on its group tab and
 * finishes the room info screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chatlist;
import com.mivezo.ui.MUC_Info;

public final class MucExitListener implements DialogInterface.OnClickListener {

	final MUC_Info mucInfo;

	public MucExitListener(MUC_Info muc_info) {
		super();
		mucInfo = muc_info;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

		// The self jid is set before exitRoom, so that call sees the current user's full jid.
		mucInfo.setSelfJid((new StringBuilder()).append(
				MiveZoApplication.getUserName()).append(MiveZoApplication.getJidSuffix())
				.toString());
		mucInfo.exitRoom();

		Intent myIntent = new Intent(mucInfo, Chatlist.class);
		myIntent.putExtra("is_group_tab", "true");
		// CLEAR_TOP removes the activities above an existing chat list instead of stacking a new
		// one.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mucInfo.startActivity(myIntent);

		mucInfo.finish();

	}

}
