/*
 * Static helpers. decodeSampledBitmap reads only the picture's bounds first, to pick a
 * power-of-two sample size. resizeBitmap only ever shrinks a picture, and formatSize prints byte
 * counts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture decoding and scaling for media messages, and file sizes as text.
 */
public class BitmapUtils {

	/** Decodes the file, sampled down to about the given size. */
	public static Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the target. For example,
		// 4000x3000 with a target of 1000x700 gives sample 4, decoding at 1000x750; it stops there
		// because 4000/8 is 500, which is below 1000.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales the picture to fit in width x height, keeping its proportions. */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// A scale of 1 or more returns the same Bitmap object, not a copy.
		if (scale >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/** e.g. 1536 -> "1.5 kB" (si: powers of 1000) or "1.5 KiB". */
	public static String formatSize(int bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp picks the unit: for 1536 with unit 1024 the log ratio is about 1.06, so exp is 1 and
		// the prefix is 'K' plus "i".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(java.util.Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
