/*
 * Opens a dialog offering Gallery (index 0) and Camera (index 1) for the company logo. The choice
 * is passed to ImagePickerClickListener along with the fragment and this array.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class LogoClickListener implements View.OnClickListener {
	final CompanyInfoFragment fragment;

	LogoClickListener(CompanyInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		CharSequence sources[] = new CharSequence[]{"Gallery", "Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("Group icon");
		builder.setItems(sources, new ImagePickerClickListener(fragment, sources));
		builder.show();
	}
}
