/*
 * On click, writes the profile's avatar bitmap to a file in the image directory, named after the
 * local part of the user JID, then opens that file with an app that can view images. If the bitmap
 * is null, nothing is written, but a file left by an earlier click is still opened.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.settings.profile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.acra.ACRA;

public final class SaveAvatarClickListener implements View.OnClickListener {
	public SaveAvatarClickListener(final profile profile) {
		this.profile = profile;

	}

	final profile profile;

	@Override
	public final void onClick(final View v) {

		File photo = new File(AppConfig.IMAGE_DIR
				+ MiveZoApplication.getUserJid().split("@")[0]
						+ ".jpg");
		try {

			if (this.profile.avatarBitmap != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The quality value 100 has no effect for PNG, which is lossless.
				this.profile.avatarBitmap.compress(Bitmap.CompressFormat.PNG,
						100, bytes);

				// createNewFile does nothing when the file already exists; the stream below
				// replaces its content either way.
				photo.createNewFile();
				FileOutputStream fo = new FileOutputStream(photo);
				fo.write(bytes.toByteArray());
				fo.close();
			}
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);

			e.printStackTrace();
		}
		if (photo.exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.fromFile(photo), "image/jpg");

			this.profile.startActivity(intent);
		}

	}

}
