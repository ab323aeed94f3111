/*
 * getRoundedCornerBitmap masks a picture with a rounded rectangle. resizeAvatar decodes bytes
 * through toBitmap, shrinks the result with BitmapUtils and re-encodes it as JPEG. toBitmap is the
 * shared decode step that turns missing or unreadable bytes into null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Avatars: rounded pictures and conversions from the stored bytes.
 */
public class ImageUtils {

	/** The picture with its corners rounded by the radius (180 makes avatars round). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The output starts fully transparent, so the cut-off corners stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source picture only where the rounded shape was already drawn, so
		// everything outside the corners is dropped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** vCard photo bytes shrunk to a stored avatar (at most 200 px, JPEG), or null. */
	public static byte[] resizeAvatar(byte[] photo) {
		Bitmap bitmap = toBitmap(photo);
		if (bitmap == null)
			return null;
		bitmap = BitmapUtils.resizeBitmap(bitmap, 200, 200);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Quality 90 out of 100. JPEG keeps no alpha channel, so the stored avatar is always
		// opaque.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Stored avatar bytes as a picture, or null. */
	public static Bitmap toBitmap(byte[] bytes) {
		// decodeByteArray returns null for bytes it can't decode, so null here covers both missing
		// and unreadable input.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
