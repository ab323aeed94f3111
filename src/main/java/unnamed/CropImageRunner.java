package unnamed;

import android.graphics.Bitmap;

import com.mivezo.crop.CropImage;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the crop-view bitmap update on the CropImage handler's thread, waits for it to finish, then
 * runs onComplete on the calling thread.
 */
public final class CropImageRunner implements Runnable {


	final CropImage cropImage;

	public CropImageRunner(final CropImage cropImage) {

		this.cropImage = cropImage;
	}


	@Override
	public final void run() {


		// The count of one matches the single countDown in CropBitmapUpdater.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final Bitmap bitmap = CropImage.getBitmap(this.cropImage);
		CropImage.getHandler(this.cropImage).post(new CropBitmapUpdater(this, bitmap, countDownLatch));
		try {
			// Blocks until the posted updater runs. This must not be called on the handler's own
			// thread: the updater could then never run, and await would never return.
			countDownLatch.await();
		} catch (final InterruptedException e) {
			// An interrupt becomes an unchecked exception, so onComplete is skipped.
			throw new RuntimeException(e);
		}
		this.cropImage.onComplete.run();


	}
}
