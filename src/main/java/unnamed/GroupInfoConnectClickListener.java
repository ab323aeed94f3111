/*
 * On a click in the group info screen, starts topic editing through editTopic when the application
 * reports a network; otherwise it shows a no-connection toast instead.
 */
package unnamed;

import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.ADV_Group_Info;
import com.mivezo.ui.R;

public final class GroupInfoConnectClickListener implements
		View.OnClickListener {
	final ADV_Group_Info groupInfo;

	public GroupInfoConnectClickListener(
			ADV_Group_Info activity) {
		super();
		groupInfo = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (MiveZoApplication.isNetworkAvailable()) {
			groupInfo.editTopic();
		} else {
			ToastHelper.showToast(groupInfo,
					groupInfo.getResources().getString(R.string.no_internet_connection));
		}
	}
}
