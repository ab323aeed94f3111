/*
 * Dialog button listener for the group info screen whose click runs no code of its own; the stored
 * activity reference is not read.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.ADV_Group_Info;

public final class DismissNoOpDialogListener implements
		DialogInterface.OnClickListener {
	final ADV_Group_Info groupInfo;

	public DismissNoOpDialogListener(
			ADV_Group_Info activity) {
		super();
		groupInfo = activity;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog, final int which) {
	}
}
