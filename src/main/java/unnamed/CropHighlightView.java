package unnamed;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mivezo.ui.R;

// Holds the state of the cropping rectangle shown over the image
// and tells which part of it a touch point hits.
public final class CropHighlightView {

	public boolean fixAspect;
	public Matrix matrix;
	// these coords are in the image coordinate space
	public RectF cropBounds;
	public RectF imageRect;
	// these coords are in the screen coordinate space
	public Rect cropRect;
	// the aspect ratio of the cropping part
	public float aspectRatio;
	public boolean showGuides;
	public boolean enabled;

	public View view;
	public boolean circleCrop;
	public final Paint fillPaint;
	public final Paint guidePaint;
	public final Paint borderPaint;

	public CropMode mode;

	public Drawable widthIndicator;
	public Drawable heightIndicator;
	public Drawable autoCropIndicator;

	public CropHighlightView(final View view) {

		this.mode = CropMode.None;
		this.fixAspect = false;
		this.circleCrop = false;

		this.fillPaint = new Paint();
		this.guidePaint = new Paint();
		this.borderPaint = new Paint();
		this.view = view;


	}

	public final void setMode(final CropMode mode) {

		// Redraws only when the mode actually changes.
		if (mode != this.mode) {
			this.mode = mode;
			this.view.invalidate();
		}
	}

	// Returns 0x20 for a point inside, edge flags (0x02 left, 0x04 right,
	// 0x08 top, 0x10 bottom) for a point near an edge, else 0x01.
	public final int hitTest(final float x, final float y) {
		boolean onVertSide;
		boolean onHorizSide;

		final Rect r = computeScreenRect();
		int retval = 0x01;

		// Within 20 px of an edge, and inside the 20 px-widened span of the other axis, the point
		// sets that edge's bit. The 0x01 bit stays set, so near the top-left corner the result is
		// 0x01|0x02|0x08 = 0x0B.
		if (!this.circleCrop) {

			onHorizSide = x >= r.left - 20 && x < r.right + 20;
			onVertSide = y >= r.top - 20 && y < r.bottom + 20;

			if (Math.abs(r.left - x) < 20 && onVertSide) retval |= 0x02;
			if (Math.abs(r.right - x) < 20 && onVertSide) retval |= 0x04;
			if (Math.abs(r.top - y) < 20 && onHorizSide) retval |= 0x08;
			if (Math.abs(r.bottom - y) < 20 && onHorizSide) retval |= 0x10;

			// Inside counts only when no edge bit was set, so an edge grab wins over a move.
			if (retval == 0x01 && r.contains((int) x, (int) y)) retval = 0x20;
			return retval;
		}

		// circle dragging: near the circumference picks the closest side
		final float offsetX = x - r.centerX();
		final float offsetY = y - r.centerY();
		// Truncated distance from the centre. For example, an offset of (30, 40) gives 50; with a
		// radius of 40, delta is 10 and falls inside the grab band.
		final int distance = (int) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
		// The radius comes from the stored cropRect, so updateScreenRect must run after the bounds
		// change.
		final int radius = this.cropRect.width() / 2;
		final int delta = distance - radius;
		if (Math.abs(delta) <= 20) {

			// top or bottom
			if (Math.abs(offsetY) > Math.abs(offsetX)) {

				// top
				if (offsetY < 0) {
					retval = 0x08;
				}
				// bottom
				else {
					retval = 0x10;
				}

				// left or right
			} else {
				// left
				if (offsetX < 0) {
					retval = 0x02;
				}
				// right
				else {
					retval = 0x04;
				}
			}
		} else if (delta < 0) {
			retval = 0x20;
		}
		return retval;
	}

	/**
	 * Returns a Rect representing the crop rectangle within the cropping image view
	 *
	 * @return Rect - cropping rectangle
	 */
	public final Rect getCropRect() {
		return new Rect((int) this.cropBounds.left, (int) this.cropBounds.top, (int) this.cropBounds.right, (int) this.cropBounds.bottom);
	}

	/**
	 * Maps the image-space bounds to screen pixels. setup must have set matrix before this is
	 * called.
	 */
	public Rect computeScreenRect() {

		final RectF r = new RectF(this.cropBounds.left, this.cropBounds.top, this.cropBounds.right, this.cropBounds.bottom);

		this.matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public final void updateScreenRect() {
		this.cropRect = this.computeScreenRect();
	}

	public final void setup(
			final Matrix m, final Rect imageRect,
			final RectF cropRect, final boolean circle, boolean fixAspect) {

		// A circle crop always keeps its aspect ratio fixed.
		if (circle) fixAspect = true;

		// Copies m, so later changes to the caller's matrix do not move the highlight.
		this.matrix = new Matrix(m);

		// Kept by reference, so the caller's later edits to cropRect change the bounds.
		this.cropBounds = cropRect;
		this.imageRect = new RectF(imageRect);
		this.fixAspect = fixAspect;
		this.circleCrop = circle;
		// For example, 300x200 gives 1.5. A zero height gives Infinity, or NaN if the width is
		// also zero.
		this.aspectRatio = this.cropBounds.width() / this.cropBounds.height();
		this.cropRect = this.computeScreenRect();


		this.fillPaint.setARGB(125, 50, 50, 50);
		this.guidePaint.setARGB(125, 50, 50, 50);
		this.borderPaint.setStrokeWidth(3.0f);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);

		this.mode = CropMode.None;



		final Resources resources = this.view.getResources();

		this.widthIndicator = resources.getDrawable(R.drawable.camera_crop_width);
		this.heightIndicator = resources.getDrawable(R.drawable.camera_crop_height);
		this.autoCropIndicator = resources.getDrawable(R.drawable.indicator_autocrop);

	}
}
