/*
 * Keeps the crop frame as a RectF in the bitmap's own pixels and converts to the screen only at
 * the edges. onDraw maps the image to the view with the fit scale and centring offsets, and
 * onTouchEvent applies the inverse before touching the frame. Setting the bitmap, the mode or a
 * custom ratio, and rotating, all go through initFrame, which replaces the frame with the largest
 * one the mode allows. getCroppedBitmap reads that frame directly.
 */
package access.valley.studio.selfie.camera.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fit-centred with a crop frame over it. The frame is kept in image pixels, so
 * getCroppedBitmap works whether or not the view has been laid out. Dragging inside the frame
 * moves it; dragging near a corner resizes it (freely in RATIO_FREE, keeping the ratio otherwise).
 */
public class CropImageView extends View {

	public enum CropMode {
		RATIO_FIT_IMAGE, RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, RATIO_FREE, CIRCLE, RATIO_CUSTOM
	}

	public enum Rotation {
		ROTATE_90D
	}

	/**
	 * Both values lie outside 0…3, so dragMode can hold a corner index as it is.
	 */
	private static final int NONE = -1, MOVE = 4;

	private Bitmap bitmap;
	private CropMode cropMode = CropMode.RATIO_FREE;
	private int customRatioX = 1, customRatioY = 1;
	private final RectF frame = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchRadius;
	// Corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), MOVE or NONE
	private int dragMode = NONE;
	/**
	 * lastX and lastY are the previous touch point in image pixels, used by MOVE. grabDx and
	 * grabDy are the gap between the touch and the corner at ACTION_DOWN, so a dragged corner
	 * keeps that gap instead of jumping to the finger.
	 */
	private float lastX, lastY, grabDx, grabDy;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		dimPaint.setColor(0xAA000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		initFrame();
	}

	public void setCropMode(CropMode mode) {
		cropMode = mode;
		initFrame();
	}

	public void setCustomRatio(int ratioX, int ratioY) {
		customRatioX = ratioX;
		customRatioY = ratioY;
		setCropMode(CropMode.RATIO_CUSTOM);
	}

	/** Turns the image a quarter turn clockwise and starts a new frame on it. */
	public void rotate(Rotation rotation) {
		if (bitmap == null)
			return;
		Matrix matrix = new Matrix();
		// postRotate(90) turns clockwise, and the new bitmap has its width and height swapped:
		// 40×30 becomes 30×40. The old frame is lost because setImageBitmap calls initFrame, but
		// the crop mode stays.
		matrix.postRotate(90);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** The image's pixels under the frame; in CIRCLE the pixels outside the circle are transparent. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null)
			return null;
		int left = Math.round(frame.left), top = Math.round(frame.top);
		// Rounds the frame to whole pixels and keeps each size at least 1 and within the bitmap.
		// For example, a frame from 10.4 to 60.6 on a 100 px image gives left 10 and width min(50,
		// 90) = 50.
		int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
		int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
		if (cropMode != CropMode.CIRCLE)
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader is shifted by −left, −top so that the bitmap pixel at (left, top) lands at
		// the result's origin. drawOval paints only inside the oval, so the new ARGB_8888 bitmap
		// stays transparent outside it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix shift = new Matrix();
		shift.setTranslate(-left, -top);
		shader.setLocalMatrix(shift);
		paint.setShader(shader);
		new Canvas(result).drawOval(new RectF(0, 0, width, height), paint);
		return result;
	}

	/** Width over height of the frame, or 0 when the frame is free. */
	private float ratio() {
		switch (cropMode) {
		// Uses the image's own aspect, so initFrame covers the whole image.
		case RATIO_FIT_IMAGE: return (float) bitmap.getWidth() / bitmap.getHeight();
		case RATIO_1_1: case CIRCLE: return 1f;
		case RATIO_3_4: return 3f / 4f;
		case RATIO_4_3: return 4f / 3f;
		case RATIO_9_16: return 9f / 16f;
		case RATIO_16_9: return 16f / 9f;
		case RATIO_CUSTOM: return (float) customRatioX / customRatioY;
		default: return 0f;
		}
	}

	/** The largest frame of the mode's ratio, centred on the image. */
	private void initFrame() {
		if (bitmap != null) {
			float imageW = bitmap.getWidth(), imageH = bitmap.getHeight(), ratio = ratio();
			float w = imageW, h = imageH;
			// Fits the ratio inside the image. For a 400×300 image and RATIO_16_9, w = min(400,
			// 533) = 400 and h = 225, giving the frame (0, 37.5, 400, 262.5); for RATIO_1_1, w =
			// 300 and the frame is (50, 0, 350, 300).
			if (ratio > 0) {
				w = Math.min(imageW, imageH * ratio);
				h = w / ratio;
			}
			frame.set((imageW - w) / 2, (imageH - h) / 2, (imageW + w) / 2, (imageH + h) / 2);
		}
		// Runs even with no bitmap, so a null image leaves a view that onDraw paints nothing on.
		invalidate();
	}

	private float scale() {
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		// Centres the scaled image: a 1000×600 view with a 400×300 image gives s = min(2.5, 2) =
		// 2, ox = 100 and oy = 0.
		float s = scale(), ox = (getWidth() - bitmap.getWidth() * s) / 2, oy = (getHeight() - bitmap.getHeight() * s) / 2;
		RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
		RectF view = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
		canvas.drawBitmap(bitmap, null, image, bitmapPaint);
		Path outside = new Path();
		// With EVEN_ODD, the area inside both the image rectangle and the frame shape is covered
		// twice and left unfilled, so only the image outside the frame is dimmed.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(image, Path.Direction.CW);
		if (cropMode == CropMode.CIRCLE) {
			outside.addOval(view, Path.Direction.CW);
			canvas.drawPath(outside, dimPaint);
			canvas.drawOval(view, framePaint);
		} else {
			outside.addRect(view, Path.Direction.CW);
			canvas.drawPath(outside, dimPaint);
			canvas.drawRect(view, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		float s = scale();
		// The inverse of onDraw's mapping, which puts the touch in image pixels like the frame.
		float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
		float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch inside the frame first gives MOVE, but the corner loop overrides it. A touch
			// within reach of a corner therefore resizes even inside the frame, and the last
			// corner in reach wins.
			dragMode = frame.contains(x, y) ? MOVE : NONE;
			for (int corner = 0; corner < 4; corner++) {
				float cx = cornerX(corner), cy = cornerY(corner);
				// The distance is in image pixels; multiplying it by s gives screen pixels, the
				// unit of touchRadius.
				if (Math.hypot(cx - x, cy - y) * s <= touchRadius) {
					dragMode = corner;
					grabDx = cx - x;
					grabDy = cy - y;
				}
			}
			lastX = x;
			lastY = y;
			// Returns false when nothing was hit, so the later events of this gesture are not
			// delivered here.
			return dragMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == MOVE) {
				// Limits the shift so the frame stays inside the image: with left at 5, a drag of
				// −20 moves the frame by only −5.
				float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
				float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
				frame.offset(dx, dy);
			} else if (dragMode != NONE) {
				// The minimum size is two touch radii converted to image pixels, so the corners
				// stay apart on screen.
				resize(x + grabDx, y + grabDy, touchRadius * 2 / s);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = NONE;
			return true;
		}
		return true;
	}

	private float cornerX(int corner) {
		return corner == 1 || corner == 2 ? frame.right : frame.left;
	}

	private float cornerY(int corner) {
		return corner >= 2 ? frame.bottom : frame.top;
	}

	/** Moves the dragged corner towards (x, y), the opposite corner staying where it is. */
	private void resize(float x, float y, float minSize) {
		int sx = dragMode == 1 || dragMode == 2 ? 1 : -1, sy = dragMode >= 2 ? 1 : -1;
		// (dragMode + 2) % 4 is the diagonally opposite corner (0 with 2, 1 with 3), which stays
		// fixed while the dragged corner moves.
		float anchorX = cornerX((dragMode + 2) % 4), anchorY = cornerY((dragMode + 2) % 4);
		// maxW and maxH are the room from the anchor to the image edge in the drag direction; sx
		// and sy keep the sizes positive whichever way the corner points.
		float maxW = sx > 0 ? bitmap.getWidth() - anchorX : anchorX;
		float maxH = sy > 0 ? bitmap.getHeight() - anchorY : anchorY;
		float w = Math.min(maxW, Math.max(minSize, (x - anchorX) * sx));
		float h = Math.min(maxH, Math.max(minSize, (y - anchorY) * sy));
		float ratio = ratio();
		if (ratio > 0) {
			// The frame follows whichever axis the finger has moved further, then shrinks to fit
			// both limits. With ratio 1, anchor (0, 0) and a touch at (120, 80) on a 200×100
			// image, w starts at 120 and drops to 100 because 120 exceeds maxH, so the frame
			// becomes 100×100.
			w = Math.max(w, h * ratio);
			if (w > maxW)
				w = maxW;
			if (w / ratio > maxH)
				w = maxH * ratio;
			h = w / ratio;
		}
		frame.set(sx > 0 ? anchorX : anchorX - w, sy > 0 ? anchorY : anchorY - h,
				sx > 0 ? anchorX + w : anchorX, sy > 0 ? anchorY + h : anchorY);
	}
}
