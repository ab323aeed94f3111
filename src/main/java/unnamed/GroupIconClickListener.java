/*
 * On a tap, opens the system gallery picker through the NewCompany screen, which receives the
 * chosen image in its activity result.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.mivezo.ui.NewCompany;

/**
 * Picks the new group's picture from the gallery; NewCompany crops it under request code 1.
 */
public final class GroupIconClickListener implements View.OnClickListener {
	final NewCompany company;

	public GroupIconClickListener(NewCompany company) {
		this.company = company;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 has to match the code NewCompany checks when the picked picture comes
		// back.
		company.startActivityForResult(intent, 1);
	}
}
