/*
 * Shows the menu_more popup anchored at the clicked button and keeps it on the adapter. The row
 * position read from the button's tag goes to a MoreMenuItemClickListener.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.R;

/**
 *         Shows the "more" popup menu of a chat list row.
 */
final class MoreButtonClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;

    /**
     * Constructor.
     *
     */
    MoreButtonClickListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The Integer tag is set by ChatListAdapter.bindView from the cursor position.
        final int viewPosition = (Integer) v.getTag();
        adapter.popupMenu = PopupMenuWrapper.create(adapter.context, v);
        adapter.popupMenu.inflate(R.menu.menu_more);
        adapter.popupMenu.show();
        adapter.popupMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(MoreButtonClickListener.this, viewPosition));
    }
}
