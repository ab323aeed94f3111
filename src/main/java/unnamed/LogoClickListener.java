package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class LogoClickListener implements View.OnClickListener {
	final CompanyInfoFragment fragment;

	LogoClickListener(CompanyInfoFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(final View v) {
		// The order Gallery, Camera is the index order ImagePickerClickListener receives along
		// with these labels.
		CharSequence colors[] = new CharSequence[]{"Gallery", "Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("Group icon");
		builder.setItems(colors, new ImagePickerClickListener(fragment, colors));
		builder.show();
	}
}
