package unnamed;

import android.graphics.Bitmap;

import com.mivezo.crop.CropImage;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the CropImage handler's thread. It sends a bitmap to the crop view, and then releases
 * the thread waiting in CropImageRunner.
 */
final class CropBitmapUpdater implements Runnable {

	private final Bitmap bitmap;
	final CropImageRunner owner;
	private final CountDownLatch latch;

	CropBitmapUpdater(final CropImageRunner cropImageRunner, final Bitmap bitmap, final CountDownLatch countDownLatch) {
		this.owner = cropImageRunner;
		this.bitmap = bitmap;
		this.latch = countDownLatch;
	}

	@Override
	public final void run() {
		// The bitmap is swapped only when it is non-null and differs from the current one. The
		// view gets the new bitmap before the old one is recycled, so the view never keeps a
		// recycled bitmap.
		if (this.bitmap != CropImage.getBitmap(this.owner.cropImage) && this.bitmap != null) {
			CropImage.getCropView(this.owner.cropImage).setBitmap(this.bitmap, true);
			CropImage.getBitmap(this.owner.cropImage).recycle();
			CropImage.setCropBitmap(this.owner.cropImage, this.bitmap);
		}
		// A ratio of exactly 1.0f resets the crop overlay.
		if (CropImage.getCropView(this.owner.cropImage).getRatio() == 1.0f) {
			CropImage.getCropView(this.owner.cropImage).resetCropOverlay(true, true);
		}
		// This countDown comes last, so the waiting runner resumes only after both view updates
		// are done.
		this.latch.countDown();
	}
}
