/*
 * Handles a pick from an image-source list shown by CompanyInfoFragment. "Camera" starts a capture
 * into a new media file URI kept on the fragment, and "Gallery" starts a gallery pick; each is
 * started for a result from the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class ImagePickerClickListener implements DialogInterface.OnClickListener {
	final CompanyInfoFragment owner;
    ImagePickerClickListener(CompanyInfoFragment activity, CharSequence items[]) {
    	this.owner = activity;
    	this.items = items;
    }
	private final CharSequence items[];
	@Override
	public final void onClick(DialogInterface dialog, int position) {
		// Matching is on exact item text; request code 2 means camera, 1 gallery, and other items
		// do nothing.
		if (items[position].equals("Camera")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			owner.imageUri = MessageEncoder.getOutputMediaFileUri(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.imageUri);
			owner.startActivityForResult(intent, 2);
		} else if (items[position].equals("Gallery")) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			owner.startActivityForResult(intent, 1);
		}
	}
}
