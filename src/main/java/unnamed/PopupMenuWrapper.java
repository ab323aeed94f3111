/*
 * Thin wrapper over the support PopupMenu: create it with the anchor, inflate the menu resource,
 * set a PopupMenuItemListener, then show. Every call goes straight to the same PopupMenu, and
 * prepare may be called before show but changes nothing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * The popup menu of a list row's "more" button, anchored at that button.
 */
final class PopupMenuWrapper {
	private final PopupMenu popupMenu;

	private PopupMenuWrapper(Context context, View anchor) {
		popupMenu = new PopupMenu(context, anchor);
	}

	static PopupMenuWrapper create(Context context, View anchor) {
		return new PopupMenuWrapper(context, anchor);
	}

	final void inflate(int menuRes) {
		popupMenu.inflate(menuRes);
	}

	/**
	 * The items are ready once inflated; nothing more is set up before show().
	 */
	final void prepare() {
	}

	final void show() {
		popupMenu.show();
	}

	final void setOnMenuItemClickListener(PopupMenuItemListener listener) {
		popupMenu.setOnMenuItemClickListener(listener);
	}
}
