/*
 * Adapts an array of font asset names for a list, with one TextView row per name; a row's item is
 * the file name and its id is the position.
 */
package access.valley.studio.selfie.camera.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter for the text dialog's fonts: each row is a TextView drawn in the font of the asset
 * at its position, so the list previews what a tap applies.
 */
public class FontStyleAdapter extends BaseAdapter {
	private Context context;
	private String[] fontFileNames;

	public FontStyleAdapter(Context context, String[] fontFileNames) {
		this.context = context;
		this.fontFileNames = fontFileNames;
	}

	@Override
	public int getCount() {
		return fontFileNames.length;
	}

	@Override
	public Object getItem(int position) {
		return fontFileNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// New rows get their 24 sp text size and 8 dp padding once; recycled rows keep them.
		if (textView == null) {
			textView = new TextView(context);
			textView.setTextSize(24);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
		}
		// Labels count from 1, so position 0 reads "Font 1".
		textView.setText("Font " + (position + 1));
		// The typeface is loaded from the assets on every bind, recycled rows included, so
		// scrolling loads it again each time a row appears.
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFileNames[position]));
		return textView;
	}
}
