/*
 * One base matrix scales the bitmap to fit the view and may centre it. The same matrix is copied
 * into the highlight, so its image-space rectangle maps onto the screen. On a touch down the
 * highlight is hit-tested; each move then turns the screen delta into image pixels and either
 * offsets or grows the highlight's cropBounds, after which updateScreenRect refreshes cropRect for
 * drawing. lastX and lastY hold the previous event's position and are updated on every event, down
 * included, so the first move measures from the touch point. Nothing is drawn or handled until
 * highlight is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * CropImage's view: the bitmap fitted and centred, the crop rectangle over it with the rest
 * darkened. Dragging inside moves the rectangle, dragging an edge sizes it about its centre.
 */
public final class CropImageView extends ImageView {

	/** The crop rectangle; null until CropImage sets it up. */
	public CropHighlightView highlight;

	/**
	 * Kept to compute the fit; null until setBitmap, and while it is null resetCropOverlay does
	 * nothing.
	 */
	private Bitmap bitmap;
	/**
	 * Reused for every fit; setImageMatrix is given this instance after each change.
	 */
	private final Matrix baseMatrix = new Matrix();
	/** Edge flags of the current drag (CropHighlightView.hitTest), 0 when none. */
	private int motionEdge;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type, ImageView draws with the matrix set in resetCropOverlay
		// instead of scaling on its own.
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap; with reset it is fitted and centred anew. */
	public void setBitmap(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (reset) {
			// Without reset the previous fit is kept.
			resetCropOverlay(true, true);
		}
	}

	/** The zoom over the fitted bitmap; this view does not zoom, so it is always 1. */
	public float getRatio() {
		return 1.0f;
	}

	/**
	 * Fits the bitmap into the view, centred on the axes asked for, and moves the crop rectangle
	 * with it. Before the first layout there is nothing to fit; onLayout calls again.
	 */
	public void resetCropOverlay(boolean horizontal, boolean vertical) {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// For example, a 1000x500 bitmap in a 400x400 view gives min(0.4, 0.8) = 0.4, so it shows
		// as 400x200; centred vertically, it moves down by (400 - 200) / 2 = 100.
		float scale = Math.min(getWidth() / (float) bitmap.getWidth(),
				getHeight() / (float) bitmap.getHeight());
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate(horizontal ? (getWidth() - bitmap.getWidth() * scale) / 2 : 0,
				vertical ? (getHeight() - bitmap.getHeight() * scale) / 2 : 0);
		setImageMatrix(baseMatrix);
		if (highlight != null) {
			// Copied, not shared, so the highlight's matrix changes only when the fit is redone
			// here.
			highlight.matrix.set(baseMatrix);
			highlight.updateScreenRect();
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a change of size or position refits, so a plain relayout keeps the current fit.
		if (changed) {
			resetCropOverlay(true, true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (highlight == null) {
			return;
		}
		Rect r = highlight.cropRect;
		// Four bands around the rectangle are darkened: top and bottom span the full width, left
		// and right only the rectangle's height, so no area is painted twice.
		canvas.drawRect(0, 0, getWidth(), r.top, highlight.fillPaint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), highlight.fillPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, highlight.fillPaint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, highlight.fillPaint);
		canvas.drawRect(r, highlight.borderPaint);
		// Handles show only while growing, at the midpoint of each edge.
		if (highlight.mode == CropMode.Grow) {
			drawIndicator(canvas, highlight.widthIndicator, r.left, r.centerY());
			drawIndicator(canvas, highlight.widthIndicator, r.right, r.centerY());
			drawIndicator(canvas, highlight.heightIndicator, r.centerX(), r.top);
			drawIndicator(canvas, highlight.heightIndicator, r.centerX(), r.bottom);
		}
	}

	private static void drawIndicator(Canvas canvas, Drawable indicator, int x, int y) {
		// Halved so the drawable is centred on the given point.
		int w = indicator.getIntrinsicWidth() / 2;
		int h = indicator.getIntrinsicHeight() / 2;
		indicator.setBounds(x - w, y - h, x + w, y + h);
		indicator.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (highlight == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int edge = highlight.hitTest(x, y);
			// A hit of 0x01 leaves motionEdge as it was and sets no mode.
			if (edge != 0x01) {
				motionEdge = edge;
				// 0x20 moves the whole rectangle; any other hit is treated as edge flags for
				// growing.
				highlight.setMode(edge == 0x20 ? CropMode.Move : CropMode.Grow);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionEdge != 0) {
				// Screen pixels to image pixels.
				float[] values = new float[9];
				highlight.matrix.getValues(values);
				float dx = (x - lastX) / values[Matrix.MSCALE_X];
				float dy = (y - lastY) / values[Matrix.MSCALE_Y];
				if (motionEdge == 0x20) {
					moveBy(dx, dy);
				} else {
					growBy(motionEdge, dx, dy);
				}
				// cropRect must follow cropBounds before invalidate, because onDraw reads
				// cropRect.
				highlight.updateScreenRect();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionEdge = 0;
			highlight.setMode(CropMode.None);
			break;
		}
		// Stored after every event, so each move measures from the one before it.
		lastX = x;
		lastY = y;
		// Consuming every event from a down onward keeps the move and up events coming to this
		// view.
		return true;
	}

	/** Moves the rectangle, kept inside the image. */
	private void moveBy(float dx, float dy) {
		RectF bounds = highlight.cropBounds;
		RectF image = highlight.imageRect;
		bounds.offset(dx, dy);
		// The two offsets push the rectangle back inside, first past the left and top, then past
		// the right and bottom; for example, image left 0 and bounds left -5 give an offset of +5.
		// A rectangle larger than the image ends up flush with the image's right and bottom.
		bounds.offset(Math.max(0, image.left - bounds.left), Math.max(0, image.top - bounds.top));
		bounds.offset(Math.min(0, image.right - bounds.right),
				Math.min(0, image.bottom - bounds.bottom));
	}

	/**
	 * Sizes the rectangle about its centre by the drag on the grabbed edges, keeping its shape when
	 * fixed; a size under 25 pixels or past the image is refused.
	 */
	private void growBy(int edge, float dx, float dy) {
		// Width changes only with bit 0x02 or 0x04 set; with 0x02 the drag is negated, so dx -3
		// widens by 6, because both sides move about the centre.
		float dw = (edge & 0x06) == 0 ? 0 : ((edge & 0x02) != 0 ? -dx : dx) * 2;
		// Height follows the same rule, with 0x08 negated and 0x10 not.
		float dh = (edge & 0x18) == 0 ? 0 : ((edge & 0x08) != 0 ? -dy : dy) * 2;
		if (highlight.fixAspect) {
			if (dw != 0) {
				// When both change, the width leads and the height follows from aspectRatio; for
				// example, dw 20 at a ratio of 2 gives dh 10.
				dh = dw / highlight.aspectRatio;
			} else {
				dw = dh * highlight.aspectRatio;
			}
		}
		RectF grown = new RectF(highlight.cropBounds);
		// A negative inset grows the rectangle by half the change on each side, which keeps its
		// centre.
		grown.inset(-dw / 2, -dh / 2);
		// The whole step is dropped rather than clamped, so the rectangle stays as it was.
		if (grown.width() < 25 || grown.height() < 25 || !highlight.imageRect.contains(grown)) {
			return;
		}
		highlight.cropBounds.set(grown);
	}
}
