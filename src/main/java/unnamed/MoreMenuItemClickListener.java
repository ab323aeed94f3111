/*
 * Handles the items of a row's more menu. Only menu_chat acts, asking the chat list fragment to
 * open the chat at the stored row position, and every item returns false.
 */
package unnamed;

import android.view.MenuItem;

import com.mivezo.ui.R;

/**
 *         Handles the items of the "more" popup menu of a chat list row.
 */
final class MoreMenuItemClickListener implements PopupMenuItemListener {
    final MoreButtonClickListener parent;
    private final int viewPosition;

    /**
     * Constructor.
     *
     */
    MoreMenuItemClickListener(MoreButtonClickListener parent, int viewPosition) {
        this.parent = parent;
        this.viewPosition = viewPosition;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_chat:
                parent.adapter.chatFragment.openChat(viewPosition);
                break;
            default:
                break;

        }
        return false;
    }
}
