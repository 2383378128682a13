// Stand-in for the sticker widget (no registry serves it): draws its stickers; a touch on a
// sticker selects it and a drag moves it.
package com.sticker.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class StickerView extends View {

	public static ArrayList<Sticker> stickerList = new ArrayList<Sticker>();

	private Sticker current;
	private float lastX, lastY;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		stickerList.clear();
	}

	/** Adds the drawable centred on the view (shrunk to fit it) and selects it. */
	public void addSticker(Context context, Drawable drawable) {
		float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
		w *= scale;
		h *= scale;
		float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		current = new Sticker(drawable, new RectF(left, top, left + w, top + h));
		stickerList.add(current);
		invalidate();
	}

	public void clearSelection() {
		current = null;
		invalidate();
	}

	public void removeCurrentSticker() {
		if (current != null) {
			stickerList.remove(current);
			current = null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Sticker sticker : stickerList) {
			RectF r = sticker.bounds;
			sticker.drawable.setBounds(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
			sticker.drawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The topmost sticker under the finger is selected; a touch beside them all selects none.
			current = null;
			for (int i = stickerList.size() - 1; i >= 0 && current == null; i--) {
				if (stickerList.get(i).bounds.contains(x, y)) {
					current = stickerList.get(i);
				}
			}
			invalidate();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
			current.bounds.offset(x - lastX, y - lastY);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	public static class Sticker {
		final Drawable drawable;
		final RectF bounds;

		Sticker(Drawable drawable, RectF bounds) {
			this.drawable = drawable;
			this.bounds = bounds;
		}
	}
}
