/*
 * Acts on the picture source dialog by matching the chosen label exactly. Camera starts an image
 * capture into a new file URI, Gallery starts an image pick, and any other label does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.mivezo.ui.Group_Profile_Pic;

public final class ProfilePicChooserListener implements DialogInterface.OnClickListener {
	final Group_Profile_Pic activity;
	private final CharSequence[] options;

	public ProfilePicChooserListener(Group_Profile_Pic profile_Pic, CharSequence[] cs) {
		activity = profile_Pic;
		this.options = cs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.options[which].equals("Camera")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The same URI is kept on the activity and given as EXTRA_OUTPUT, so the captured
			// image lands in that file. Results return to the activity with request code 2 for the
			// camera and 1 for the gallery.
			Group_Profile_Pic.setCaptureUri(activity, MessageEncoder.getOutputMediaFileUri(1));
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Group_Profile_Pic.getCaptureUri(activity));
			activity.startActivityForResult(intent, 2);
		} else if (options[which].equals("Gallery")) {
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		}
	}
}
