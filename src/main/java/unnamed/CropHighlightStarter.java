/*
 * Hands the bitmap current at run time to a CropBitmapSetter posted on CropImage's handler, so the
 * view work runs on that handler's thread and not on the caller's.
 */
package unnamed;

import com.mivezo.crop.CropImage;

/**
 * CropImage's onComplete: from the worker thread, posts the setting up of the crop rectangle over
 * the current bitmap to the UI thread.
 */
public final class CropHighlightStarter implements Runnable {
	final CropImage cropImage;

	public CropHighlightStarter(final CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public final void run() {
		CropImage.getHandler(this.cropImage).post(
				new CropBitmapSetter(this.cropImage, CropImage.getBitmap(this.cropImage)));
	}
}
