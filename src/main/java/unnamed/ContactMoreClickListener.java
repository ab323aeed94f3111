package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.R;

/**
 * Opens the per-contact popup menu from the more button of a row.
 */
final class ContactMoreClickListener implements View.OnClickListener {
	final ContactListAdapter4 adapter;

	ContactMoreClickListener(ContactListAdapter4 contactlistadapter) {
		this.adapter = contactlistadapter;
	}

	@Override
	public final void onClick(View paramView) {
		// The tag is the Integer position set by getView; any other tag fails the cast.
		int positionClass = ((Integer) paramView.getTag()).intValue();
		Intent sendIntent = new Intent("android.intent.action.VIEW");
		this.adapter.popupMenu = PopupMenuWrapper
				.create(this.adapter.context, paramView);
		this.adapter.popupMenu.inflate(R.menu.all_contact_more);

		this.adapter.popupMenu.prepare();
		this.adapter.popupMenu.show();

		// The position is captured here so the menu acts on the row that was tapped.
		this.adapter.popupMenu
				.setOnMenuItemClickListener(new ContactInviteMenuListener(this,
						positionClass));
	}
}
