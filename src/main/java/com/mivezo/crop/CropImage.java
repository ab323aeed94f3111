/*
 * Lets the user crop a picture file and returns the result to the caller. onCreate decodes the
 * file at a reduced size, shows it and starts a "crop" thread running CropImageRunner. Once that
 * work is done, onComplete puts the crop rectangle over the picture, and setBitmap computes the
 * rectangle's centred starting shape. The static accessors expose the private bitmap, handler and
 * view to that outside code. On Save, onClick draws the part under the rectangle into a new bitmap
 * and returns it; any other click cancels.
 */
package com.mivezo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mivezo.ui.R;

import unnamed.CropHighlightStarter;
import unnamed.CropHighlightView;
import unnamed.CropImageRunner;
import unnamed.CropImageView;
import unnamed.ImageFitMode;

/**
 * Crops the picture at the "image-path" extra: the user moves and sizes a rectangle of the
 * aspectX:aspectY shape, and Save returns the part under it, outputX by outputY pixels, as the
 * "data" extra.
 */
public class CropImage extends Activity implements View.OnClickListener {

	private Bitmap bitmap;
	/**
	 * Created on the main thread along with the activity, so runnables posted to it from the crop
	 * thread run on the UI thread.
	 */
	private final Handler handler = new Handler();
	private CropImageView cropView;
	/**
	 * A zero or missing aspect extra means no fixed shape; a zero or missing output extra means
	 * the crop rectangle's own size is used.
	 */
	private int aspectX, aspectY, outputX, outputY;
	/** FIT stretches the cropped part to the output size; CROP keeps its size, centred. */
	private ImageFitMode fitMode = ImageFitMode.FIT;

	/** Run by CropImageRunner once the bitmap is in place: puts the crop rectangle over it. */
	public Runnable onComplete = new CropHighlightStarter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropImageView) findViewById(R.id.image);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bitmap = decode(extras.getString("image-path"));
			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			if (!extras.getBoolean("scale", true)) {
				fitMode = ImageFitMode.CROP;
			}
		}
		// With no extras, no path or an unreadable file, the screen closes without setting a
		// result, which reaches the caller as RESULT_CANCELED.
		if (bitmap == null) {
			finish();
			return;
		}
		cropView.setBitmap(bitmap, true);
		new Thread(new CropImageRunner(this), "crop").start();
	}

	/** The picture, sampled down so that its longer side is at most 1024 pixels; null if unreadable. */
	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits. A 3000x2000 picture tries 3000, 1500
		// and 750, then decodes with size 4 at about 750x500. If the bounds cannot be read the
		// sizes are -1, the loop does not run and the sample size stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			CropHighlightView highlight = cropView.highlight;
			// The rectangle exists only after the crop thread has finished. A Save before then
			// does nothing, and the screen stays open.
			if (highlight == null) {
				return;
			}
			Rect crop = highlight.getCropRect();
			int width = outputX > 0 ? outputX : crop.width();
			int height = outputY > 0 ? outputY : crop.height();
			// RGB_565 has no alpha channel, so any transparency in the picture is lost.
			Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Rect target = new Rect(0, 0, width, height);
			// CROP draws the part unscaled, centred in the output. A 100x80 part in a 200x200
			// output lands at 50,60 to 150,140, and the rest of the output stays as created. A
			// part larger than the output gets negative offsets and loses its edges. FIT leaves
			// target as the whole output, so the part is stretched to fill it.
			if (fitMode == ImageFitMode.CROP) {
				target.offset((width - crop.width()) / 2, (height - crop.height()) / 2);
				target.right = target.left + crop.width();
				target.bottom = target.top + crop.height();
			}
			new Canvas(cropped).drawBitmap(bitmap, crop, target, null);
			setResult(RESULT_OK, new Intent().putExtra("data", cropped));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	public static Bitmap getBitmap(CropImage cropImage) {
		return cropImage.bitmap;
	}

	public static void setCropBitmap(CropImage cropImage, Bitmap bitmap) {
		cropImage.bitmap = bitmap;
	}

	public static Handler getHandler(CropImage cropImage) {
		return cropImage.handler;
	}

	public static CropImageView getCropView(CropImage cropImage) {
		return cropImage.cropView;
	}

	/**
	 * Puts the crop rectangle over the bitmap (UI thread): the largest of the asked shape within
	 * four fifths of the shorter side, centred.
	 */
	public static void setBitmap(CropImage cropImage, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 1000x600 bitmap with aspect 16:9 starts from a 480x480 square. The wider
		// shape makes the height 480*9/16 = 270, and the rectangle then sits at left 260, top 165.
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		boolean fixAspect = cropImage.aspectX > 0 && cropImage.aspectY > 0;
		if (fixAspect) {
			if (cropImage.aspectX > cropImage.aspectY) {
				cropHeight = cropWidth * cropImage.aspectY / cropImage.aspectX;
			} else {
				cropWidth = cropHeight * cropImage.aspectX / cropImage.aspectY;
			}
		}
		float left = (width - cropWidth) / 2f;
		float top = (height - cropHeight) / 2f;
		CropHighlightView highlight = new CropHighlightView(cropImage.cropView);
		// The bounds and the starting rectangle are in bitmap pixels; the view's image matrix is
		// passed along with them.
		highlight.setup(cropImage.cropView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(left, top, left + cropWidth, top + cropHeight), false, fixAspect);
		cropImage.cropView.highlight = highlight;
		cropImage.cropView.invalidate();
	}
}
