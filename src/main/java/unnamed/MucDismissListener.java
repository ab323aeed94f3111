/*
 * Dialog click handler with an empty body. It keeps a MUC_Info reference but takes no action on
 * click.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.MUC_Info;

public final class MucDismissListener implements DialogInterface.OnClickListener {

	final MUC_Info mucInfo;

	public MucDismissListener(MUC_Info muc_info) {
		super();
		mucInfo = muc_info;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}

}
