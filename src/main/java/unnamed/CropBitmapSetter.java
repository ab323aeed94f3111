/*
 * Runnable that passes a bitmap to CropImage.setBitmap for the given crop screen, so the hand-off
 * can be posted to another thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.mivezo.crop.CropImage;

public final class CropBitmapSetter implements Runnable {
	final CropImage cropImage;

	private final Bitmap bitmap;

	public CropBitmapSetter(final CropImage cropImage, final Bitmap bitmap) {

		this.cropImage = cropImage;
		this.bitmap = bitmap;
	}


	@Override
	public final void run() {
		CropImage.setBitmap(this.cropImage,this.bitmap);


	}
}
