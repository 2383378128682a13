/*
 * Shows a grid of NamedValue items, each cell with the item's label as text and an image loaded
 * from the local file path held in the item's value. getView reuses recycled cells through a
 * ViewHolder kept in the view's tag, so the child views are looked up only when a cell is first
 * inflated. Images are loaded through the shared Universal Image Loader singleton, which the
 * constructor initializes. Each cell is given a fixed height of one third of the screen height.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<NamedValue> {
	private int layoutResId;
	private Context context;
	private ArrayList<NamedValue> items = new ArrayList<NamedValue>();

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * items is the list that getView indexes by position. The constructor also initializes the
	 * ImageLoader singleton, and that must be done before any displayImage call.
	 */
	public ImageGridAdapter(Context context, int layoutResourceId,
			ArrayList<NamedValue> objects) {
		super(context, layoutResourceId, objects);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = objects;
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) row.findViewById(R.id.text);
			holder.imageView = (ImageView) row
					.findViewById(R.id.mywork_grid_image);
			holder.layout = (RelativeLayout) row
					.findViewById(R.id.layout_grid_item);
			// The holder is stored in the tag so that a recycled row skips the findViewById calls
			// in the else branch.
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		NamedValue item = items.get(position);

		holder.title.setText(item.getLabel());

		try {

			String imageUri = "file://" + item.getValue();
			// The loading is asynchronous; every listener callback is empty, so success and
			// failure cause no further action here.
			imageLoader.displayImage(imageUri, holder.imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});

			// The row height is one third of the display height in pixels; on a 1920 px high
			// screen, each row is 640 px tall.
			row.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, (context.getResources()
							.getDisplayMetrics().heightPixels) / 3));
			return row;
		} catch (Exception e) {

		}

		// This is reached only when the try block throws; it gives the row the same one-third
		// height before returning it.
		row.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, (context.getResources()
						.getDisplayMetrics().heightPixels) / 3));
		return row;

	}

	/**
	 * Caches a cell's child views so that rebinding a recycled row needs no view lookups.
	 */
	static class ViewHolder {
		TextView title;
		ImageView imageView;

		RelativeLayout layout;
	}

}
