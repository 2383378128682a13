/*
 * Adapts an int array of drawable ids for a grid: the item at a position is its boxed id, the item
 * id is the position itself, and each cell is a square ImageView.
 */
package access.valley.studio.selfie.camera.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter that shows one drawable per cell, from an array of drawable resource ids. It serves
 * the text dialog's shader grid (candy, blur, texture) and its colour grid.
 */
public class ColorImageAdapter extends BaseAdapter {
	private Context context;
	private int[] resIds;

	public ColorImageAdapter(Context context, int[] resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(resIds[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Only a missing convertView gets a new, sized view; a recycled one already has its size
		// and scale type.
		if (imageView == null) {
			// Square cells of 48dp.
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			// At density 2, the 48 dp cell is 96 px on each side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Set on every call, because a recycled view still shows the drawable of the position it
		// last held.
		imageView.setImageResource(resIds[position]);
		return imageView;
	}
}
