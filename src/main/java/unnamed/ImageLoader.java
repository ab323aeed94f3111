/*
 * loadImage starts one thread per call, download fetches and decodes the image there, and the
 * result returns through a main-looper handler that writes the cache and updates the view. Callers
 * set the view's tag to the address before calling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads icons from their addresses off the main thread and keeps each one in memory. A loaded icon
 * is shown only if the view's tag still names its address, since list rows are reused.
 */
public final class ImageLoader {

	/** Icons already loaded, by address. */
	public final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	final Context context;
	/**
	 * Bound to the main looper, so every cache write and view update runs on the UI thread. The
	 * HashMap is therefore written from one thread only.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** A null address loads nothing, so the view keeps its placeholder. */
	public final void loadImage(final String url, final ImageView view) {
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download changes nothing: neither the cache nor the view is touched.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						memoryCache.put(url, bitmap);
						// The check is false when the tag is null or names another address, for
						// example when the row was reused for a different item while the download
						// ran.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/** The decoded icon, or null when it can't be read. */
	static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait at most 30 seconds. Past that, the call throws and the
			// catch turns it into null.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed and the connection dropped whether decoding succeeds or
				// throws.
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any failure becomes null: a malformed address, a timeout, or an HTTP error status,
			// for which getInputStream throws.
			return null;
		}
	}
}
