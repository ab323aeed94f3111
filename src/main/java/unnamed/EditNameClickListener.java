/*
 * Click handler tied to one profile screen: every tap routes that screen's first-name field into
 * its edit dialog, whichever view was tapped.
 */
package unnamed;

import android.view.View;

import com.mivezo.settings.profile;

public final class EditNameClickListener implements View.OnClickListener {
	/**
	 * The screen whose dialog and field each tap uses; set once in the constructor.
	 */
	final profile profile;

	public EditNameClickListener(final profile profile) {
		this.profile = profile;

	}

	@Override
	public final void onClick(final View v) {
		// Opens the shared edit dialog for firstNameText.
		this.profile.showEditDialog(this.profile.firstNameText);

	}
}
