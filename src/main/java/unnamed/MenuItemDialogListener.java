/*
 * Defers a menu action until a dialog is confirmed: the chosen item's id is handed to
 * Broadcast_info's handleMenuItem when the button is clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.mivezo.ui.Broadcast_info;

public final class MenuItemDialogListener implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;
	private final MenuItem menuItem;

	public MenuItemDialogListener(Broadcast_info activity, MenuItem menuItem)
	{
		this.activity = activity;
		this.menuItem = menuItem;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.handleMenuItem(this.menuItem.getItemId());
	}
}
