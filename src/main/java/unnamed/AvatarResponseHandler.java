/*
 * Saves a contact picture fetched over HTTP as a PNG under the profile image directory, then
 * announces the change. On success the response bytes are decoded and re-encoded as PNG. On
 * failure the app's default avatar bytes are used instead, so a file is written in both cases
 * unless an exception is reported to ACRA. onFinish runs after either callback and broadcasts the
 * picture-changed action with the jid.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.acra.ACRA;
import org.apache.http.Header;

final public class AvatarResponseHandler extends AsyncHttpResponseHandler {

	final MiveZoService service;
	private final String account;
	private final String jid;

	/**
	 * The looper is passed to the base handler, which posts the success, failure and finish
	 * callbacks to that looper's thread.
	 */
	public AvatarResponseHandler(MiveZoService service, Looper looper,
			String account, String jid) {
		super(looper);
		this.service = service;
		this.account = account;
		this.jid = jid;
	}

	@Override
	final public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		try {
			byte[] defaultAvatar = MessageEncoder.getDefaultAvatar(service);
			Bitmap picture = BitmapFactory.decodeByteArray(
					defaultAvatar, 0,
					defaultAvatar.length);
			// The file is named after the local part of account, not jid: account "user@host"
			// gives profileImageDir + "user.png".
			FileOutputStream fileStream = new FileOutputStream(new File(
					MiveZoApplication.profileImageDir
							+ account.split("@")[0] + ".png"));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 85, stream);
			fileStream.write(stream.toByteArray());
			fileStream.close();

		} catch (Exception ex) {
			ACRA.getErrorReporter().handleException(ex);
		}
	}

	@Override
	public final void onFinish() {
		Intent i = new Intent(AppConfig.ACTION_PIC_CHANGED);
		// Appending "" sends a null jid as the text "null" rather than as a null extra.
		i.putExtra("jid", jid + "");
		service.sendBroadcast(i);
		super.onFinish();
	}

	@Override
	final public void onSuccess(int status, Header[] headers, byte[] bytes) {
		try {
			Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			FileOutputStream fileStream = new FileOutputStream(new File(
					MiveZoApplication.profileImageDir
							+ account.split("@")[0] + ".png"));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 85, stream);
			fileStream.write(stream.toByteArray());
			fileStream.close();
			
		} catch (Exception ex) {
			ACRA.getErrorReporter().handleException(ex);
		}
	}

}
