package unnamed;

import android.support.v7.widget.PopupMenu;

/**
 * Item listener of a {@link PopupMenuWrapper}; onMenuItemClick(MenuItem) as in the support
 * PopupMenu.
 */
interface PopupMenuItemListener extends PopupMenu.OnMenuItemClickListener {
}
