/*
 * Opens the invite popup for a contact row: it reads the row position from the button's tag,
 * stores the new menu on the adapter, shows it and attaches a ContactInviteMenuListener for that
 * position.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.R;

final class ContactMoreClickListener implements View.OnClickListener {
	final ContactListAdapter4 adapter;

	ContactMoreClickListener(ContactListAdapter4 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		int position = ((Integer) view.getTag()).intValue();
		this.adapter.popupMenu = PopupMenuWrapper
				.create(this.adapter.context, view);
		this.adapter.popupMenu.inflate(R.menu.all_contact_more);

		this.adapter.popupMenu.prepare();
		this.adapter.popupMenu.show();

		this.adapter.popupMenu
				.setOnMenuItemClickListener(new ContactInviteMenuListener(this,
						position));
	}
}
