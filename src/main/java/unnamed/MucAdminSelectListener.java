/*
 * Dialog button handler that opens the admin-selection screen for the room when the network is
 * available, and otherwise shows a no-connection toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.MUC_Info;
import com.mivezo.ui.R;
import com.mivezo.util.Select_MUC_Admin;

public final class MucAdminSelectListener implements DialogInterface.OnClickListener {

	final MUC_Info mucInfo;

	public MucAdminSelectListener(MUC_Info muc_info) {
		super();
		mucInfo = muc_info;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		if (MiveZoApplication.isNetworkAvailable()) {
			Intent myIntent = new Intent(mucInfo, Select_MUC_Admin.class);
			myIntent.putExtra("jids", mucInfo.roomJid);
			// Request code 2 identifies this result when it comes back to MUC_Info.
			mucInfo.startActivityForResult(myIntent, 2);
		} else {
			ToastHelper.showToast(mucInfo,mucInfo.getResources().getString(
								R.string.no_internet_connection));
		}

	}

}
