/*
 * Dialog button handler that passes the captured menu item's id to MUC_Info.handleMenuItem, so the
 * menu action runs only when the dialog is confirmed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.mivezo.ui.MUC_Info;

public final class MucMenuItemListener implements DialogInterface.OnClickListener {

	final MUC_Info mucInfo;
	private final MenuItem menuItem;

	public MucMenuItemListener(MUC_Info muc_info, MenuItem menuitem) {
		super();
		mucInfo = muc_info;
		menuItem = menuitem;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		mucInfo.handleMenuItem(menuItem.getItemId());
	}

}
