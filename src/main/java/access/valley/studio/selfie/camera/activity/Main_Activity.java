/*
 * Home screen that routes three tiles to the camera, the crop screen and the saved-work screen,
 * and shows a grid of other apps fetched from a server. On create it sets up a banner and two
 * interstitials; the camera and saved-work taps show a loaded interstitial first, and that ad's
 * onAdClosed does the navigation instead. If a network is up, LoadAppsTask posts this app's
 * package name, parses the JSON reply into apps, picks up to three at random into randomApps, and
 * sends message 0 to the main-thread handler, which builds the link grid. context must be set in
 * onCreate before the task runs, because showAppLinks and AppAdapter use it.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;
import access.valley.studio.selfie.camera.hardware.AlbumStore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends Activity implements OnClickListener{
	/**
	 * Raw body of the latest server reply, written by fetchApps on the background thread and then
	 * parsed as JSON.
	 */
	@SuppressLint("NewApi")  
	String response;
	/**
	 * packageName is rewritten with this app's trimmed package name for each entry fetchApps
	 * parses, and is used to drop the app's own listing.
	 */
	String serverUrl = "http://apps.example/static/apps.php",packageName;
	Context context;
	InterstitialAd cameraAd,creationAd;
	/**
	 * Every parsed entry is appended here and never cleared, and the same list is also handed to
	 * AlbumStore.Album.setHomeApps.
	 */
	ArrayList<AlbumStore.Album> apps = new ArrayList<AlbumStore.Album>();
	/**
	 * Replaced by LoadAppsTask on the background thread and read by the handler on the main thread
	 * after message 0 arrives.
	 */
	ArrayList<AlbumStore.Album> randomApps = new ArrayList<AlbumStore.Album>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	ArrayList<Integer> randomIndexes;
	TextView titleView;
	/**
	 * A single shared field that getView reassigns on every row bind, so it only holds the current
	 * row's holder during that call.
	 */
	ViewHolder viewHolder;
	
	// handler for the background updating
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled; the 99 sent when LoadAppsTask fails matches no case and
			// is ignored, leaving the link area hidden.
			switch (msg.what) {
			case 0:
				if (randomApps.size() > 0){
					showAppLinks(randomApps);
				}
				break;
			}
		}
	};
	
	/**
	 * Reveals link_layout, the title and the divider, and makes the title open Activity_Policy.
	 * Each call inflates a fresh grid layout and adds it to link_layout, so calling it twice would
	 * stack two grids.
	 */
	private void showAppLinks(ArrayList<AlbumStore.Album> apps) {
		if (apps.size() >= 0) {
			RelativeLayout ll = (RelativeLayout) findViewById(R.id.link_layout);
			ll.setVisibility(View.VISIBLE);
			titleView = (TextView) findViewById(R.id.title_ad);
			View view1 = findViewById(R.id.view);
			titleView.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(), Activity_Policy.class);
					startActivity(in);
				}
			});

			// Uses the context field, which is assigned in onCreate before the task that leads
			// here is started.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			View linksListLayout = inflater.inflate(
					R.layout.access_front_link_layout, null);
			ll.addView(linksListLayout);
			GridView g = (GridView) linksListLayout.findViewById(R.id.bottom_gridview);
			AppAdapter adapter = new AppAdapter(context,
					R.layout.access_front_listitem, apps);
			g.setAdapter(adapter);
		}
	}
	
	/**
	 * Both interstitials use the same unit id. Each listener's onAdClosed carries out the action
	 * that showing the ad replaced, then reloadAds() reloads both ads.
	 */
	private void initAds(){
		
		AdView googleAd = (AdView)findViewById(R.id.google_ad_banner);
		googleAd.loadAd(new AdRequest.Builder().build());
		cameraAd = new InterstitialAd(this);
		cameraAd.setAdUnitId(getString(R.string.google_full_id));
		cameraAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						// The && stops at the first check that fails, so the camera permission is
						// only asked for once storage is granted. When either check returns false,
						// a permission request is started instead, and neither the camera screen
						// nor reloadAds runs.
						if (checkStoragePermission()&&checkCameraPermission()) {
							Intent mainIntent = new Intent(Main_Activity.this,
									Camera_Main.class);
							startActivity(mainIntent);
							overridePendingTransition(R.anim.activity_down_in,R.anim.activity_down_out);
							reloadAds();
						} 
					}

					@Override
					public void onAdLoaded() {
						
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {}
		});
		cameraAd.loadAd(new AdRequest.Builder().build());
		
		creationAd = new InterstitialAd(this);
		creationAd.setAdUnitId(getString(R.string.google_full_id));
		creationAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						Intent myWork = new Intent(Main_Activity.this,
								MyWork.class);
						startActivity(myWork);
						reloadAds();
					}

					@Override
					public void onAdLoaded() {
						
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {}
				});
		creationAd.loadAd(new AdRequest.Builder().build());
		
	}
	
	/**
	 * Runs on the background thread. It sends one form field, packagename, and reads the "data"
	 * array; each element needs AppName, PkgName and AppIcon strings. Failures inside execute are
	 * swallowed, so parsing goes ahead on whatever response holds. A JSONException or IOException
	 * ends the loop quietly, and entries added before it stay in apps.
	 */
	private void fetchApps() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try {
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpresponse.getEntity();
				response = EntityUtils.toString(resEntity);
			} catch (Exception e) {
			}
			Log.i("Response : ", response);
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray jarray = jsonResponse.getJSONArray("data");
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				String AppName = object.getString("AppName");
				String PkgName = object.getString("PkgName");
				String AppIcon = object.getString("AppIcon");
				packageName = getApplicationContext().getPackageName().trim();
				// Skips the entry that names this app, so the grid never links to itself.
				if(!(PkgName.equals(packageName))){
					AlbumStore.Album album = new AlbumStore.Album();
					album.setAppName(AppName);
					album.setPackageName(PkgName);
					album.setIconUrl(AppIcon);
					apps.add(album);
					AlbumStore.Album.setHomeApps(apps);
				}
			}

		} catch (JSONException | IOException e) {

		}
	}
	
	
	/**
	 * Called after an interstitial closes, because an interstitial that has been shown is not
	 * loaded again until loadAd runs.
	 */
	protected void reloadAds(){
		cameraAd.loadAd(new AdRequest.Builder().build());
		creationAd.loadAd(new AdRequest.Builder().build());
	}


	/**
	 * Below API 23 (M) the grant comes at install time, so it returns true. On newer versions,
	 * when the permission is missing it starts the system request (code 123) and returns false;
	 * the tap that called it then does nothing, and a later tap checks again.
	 */
	@SuppressLint("NewApi")  
	public boolean checkStoragePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {
	            return true;
	        } else {
	            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
	            return false;
	        }
	    } else {
	        return true;
	    }
	}
	
	/**
	 * Same pattern as checkStoragePermission, for CAMERA with request code 1.
	 */
	@SuppressLint("NewApi")  
	public boolean checkCameraPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (checkSelfPermission(Manifest.permission.CAMERA)
	                == PackageManager.PERMISSION_GRANTED) {
	            return true;
	        } else {
	            requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
	            return false;
	        }
	    } else {
	        return true;
	    }
	}

	/**
	 * True only when an active network exists, is connected or connecting, and is also available
	 * and fully connected, so a link that is still connecting gives false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			if (cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(),Activity_Exit.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lin_camera) {
			try{
				if (cameraAd.isLoaded()) {
					cameraAd.show();
				} else {
					if (checkStoragePermission()&&checkCameraPermission()) {
						Intent mainIntent = new Intent(this,
								Camera_Main.class);
						startActivity(mainIntent);
						overridePendingTransition(R.anim.activity_down_in,R.anim.activity_down_out);
					}
				}
			}
			catch(Exception e){}
			
		} else if (v.getId() == R.id.lin_album) { 
			try{
			if (checkStoragePermission()&&checkCameraPermission()) {
				// Clears the shared static CameraApplication.frameBitmap before the crop screen
				// opens.
				if(CameraApplication.frameBitmap!=null){
					CameraApplication.frameBitmap = null;
				}
				Intent main = new Intent(Main_Activity.this,
						CropImage_Activity.class);
				startActivity(main);
				overridePendingTransition(R.anim.activity_down_in,
						R.anim.activity_down_out);
			}
			}catch(Exception e){}
		} else if (v.getId() == R.id.lin_creation) {
		     
			if (creationAd.isLoaded()) {
				creationAd.show();
			} else {
				Intent myWork = new Intent(this, MyWork.class);
				startActivity(myWork);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			initAds();
			try{
				findViewById(R.id.lin_camera).setOnClickListener(this);
				findViewById(R.id.lin_album).setOnClickListener(this);
				findViewById(R.id.lin_creation).setOnClickListener(this);
			context = this;
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exit_sample_loading)
			.showImageForEmptyUri(R.drawable.exit_sample_loading)
			.showImageOnFail(R.drawable.exit_sample_loading)
			.cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The app fetch is started only when isNetworkAvailable passes; otherwise link_layout
			// keeps its layout-defined state.
			if (isNetworkAvailable()) {
				 new LoadAppsTask().execute();
			}
			}catch(Exception e){}
	}

	/**
	 * All the work happens in doInBackground; onPreExecute and onPostExecute only call super, and
	 * results reach the UI through handler.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				fetchApps();
				if (apps.size() > 0) {
					// pick up to three distinct apps at random
					Random random = new Random();
					randomApps = new ArrayList<AlbumStore.Album>(3);
					randomIndexes = new ArrayList<Integer>(3);
					int j = 0;
					// Loops until min(3, apps.size()) distinct indexes are chosen, drawing again
					// whenever an index repeats. With 2 apps it stops after 2 picks; with 5 apps
					// it might draw 4, 1, 4, 0 and keep 4, 1, 0. The bound on apps.size() is what
					// lets the loop end.
					while (j < 3 && j < apps.size()) {
						int randomNumber = random.nextInt(apps.size());
						if (randomIndexes.contains(randomNumber)) {
							continue;
						} else {
							randomIndexes.add(randomNumber);
							randomApps.add(apps.get(randomNumber));
							j++;
						}
					}
				}
				// Sent even when apps is empty; randomApps then stays the empty list it started
				// as, and the size check in the handler shows nothing.
				handler.sendMessage(handler.obtainMessage(0));
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

		/**
		 * Binds each album's icon URL and name into a row of the link grid. items refers to the
		 * list passed in, which is randomApps.
		 */
		private class AppAdapter extends ArrayAdapter<AlbumStore.Album> {

			Context context;
			int layoutId;
			ArrayList<AlbumStore.Album> items = new ArrayList<AlbumStore.Album>();

			public AppAdapter(Context context, int layoutResourceId,
					ArrayList<AlbumStore.Album> data) {
				super(context, layoutResourceId, data);
				this.layoutId = layoutResourceId;
				this.context = context;
				this.items = data;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated and its views cached in the tag; a recycled row gets its
				// holder back from the tag.
				if (convertView == null) {
					convertView = ((Activity) context).getLayoutInflater()
							.inflate(layoutId, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.icon = (ImageView) convertView
							.findViewById(R.id.bottom_icon);
					viewHolder.name = (TextView) convertView
							.findViewById(R.id.bottom_name);
					viewHolder.layout = (LinearLayout) convertView
							.findViewById(R.id.app_lay);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				AlbumStore.Album album = items.get(position);
				imageLoader.displayImage(album.getIconUrl(), viewHolder.icon);
				viewHolder.name.setText(album.getAppName());
				// A new listener is attached on every bind, capturing position. It asks for
				// confirmation and, on Yes, opens the package's store page.
				viewHolder.layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Activity.this,R.style.CustomDialogTheme);
						alertDialogBuilder
								.setTitle(items.get(position).getAppName())
								.setMessage(
										"Do you want to open "+items.get(position).getAppName()+" in Google Play Store?")
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												try{
													// Tries the market: scheme first. If no activity can
													// handle it, the catch below opens the web store URL
													// for the same package.
													startActivity(new Intent(
															"android.intent.action.VIEW",
															Uri.parse("market://details?id="
																	+ items.get(position).getPackageName())));
												}catch(ActivityNotFoundException anfe) {
									                startActivity(new Intent(Intent.ACTION_VIEW, 
									                		Uri.parse("http://play.google.com/store/apps/details?id=" + items.get(position).getPackageName())));
									                dialog.dismiss();
									            }
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
													dialog.dismiss();
											}
										});
						
						alertDialogBuilder.show();
					}
				});
				return convertView;
			}

		}

		/**
		 * Caches a row's icon, name and clickable layout so getView skips the findViewById lookups
		 * on recycled rows.
		 */
		static class ViewHolder {
			ImageView icon;
			TextView name;
			LinearLayout layout;
		}
		
}
