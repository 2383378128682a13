/*
 * Shows the app's saved PNG images as a grid and opens the tapped one in MyWorkView, passing its
 * path in the "imgPath" extra. The list is rebuilt from the "Selfie Camera" folder of external
 * storage in every onResume, so newly saved images show up on return. A tap stores selectedIndex;
 * if the interstitial is loaded it is shown and its onAdClosed opens the image at selectedIndex,
 * otherwise the image opens at once.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" }) 
public class MyWork extends Activity {
	// Label format for each image: abbreviated month, day, 12-hour hour and minute, and an AM/PM
	// marker.
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
	private ArrayList<NamedValue> items = new ArrayList<NamedValue>();
	private ImageGridAdapter adapter;
	private GridView gridView;
	TextView emptyView;
	InterstitialAd interstitialAd;
	// Set in onCreate to the most recently created instance of this screen.
	static MyWork instance;
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywork);
		instance=this;
		initAds();
		StartAppSDK.init(this, getString(R.string.ApplicationID), false);
		StartAppAd.disableSplash();
	}
	
	// When the interstitial is loaded it is only shown here; the image is opened later by
	// onAdClosed, which reads selectedIndex.
	private void openItem(int position) {
		if(interstitialAd!=null && interstitialAd.isLoaded()){
			interstitialAd.show();
		}else{
			Intent myWorkView = new Intent(MyWork.this, MyWorkView.class);
			// Data pass in next intent
			myWorkView.putExtra("imgPath", items.get(position).getValue());
			startActivity(myWorkView);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		loadImages();
		gridView = (GridView) findViewById(R.id.mywork_gridView);
		emptyView = (TextView) findViewById(R.id.mywork_noimage);
		if (items.size() > 0) {
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			adapter = new ImageGridAdapter(this,R.layout.mywork_grid_item, items);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// Stored in the field rather than passed along alone, so the ad-close
							// listener can find the same item afterwards.
							selectedIndex = position;
							openItem(selectedIndex);
						}
					});
		} else {
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void loadImages() {
		// A fresh list replaces the old one. It stays empty when the folder is missing or
		// listFiles returns null.
		items = new ArrayList<NamedValue>();
		File saveFolder = new File(Environment.getExternalStorageDirectory()+ "/Selfie Camera");
		if (saveFolder.exists()) {
			File[] files = saveFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// The match ignores case, so "shot.PNG" and "shot.png" are both listed.
					return filename.toLowerCase().endsWith(".png");
				}
			});
			if (files == null) {
				return;
			}

			// Items keep the order listFiles returns; nothing sorts them by date.
			for (int index = 0; index < files.length; ++index) {
				long date = files[index].lastModified();
				String timeMessage = dateFormat.format(new Date(date));
				items.add(new NamedValue(timeMessage, files[index].getAbsolutePath()));
			}
		}
	}

	int selectedIndex;

	 private void initAds(){
		AdView googleAd = (AdView)findViewById(R.id.google_ad_banner);
		googleAd.loadAd(new AdRequest.Builder().build());
		 
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.google_full_id));
		// Closing the ad opens the image at selectedIndex and then reloads the interstitial for
		// the next tap.
		interstitialAd.setAdListener(new AdListener() {
 					@Override
					public void onAdClosed() {
						Intent myWorkView = new Intent(MyWork.this,
								MyWorkView.class);
						// Data pass in next intent
						myWorkView.putExtra("imgPath",
								items.get(selectedIndex).getValue());
						startActivity(myWorkView);
						reloadAd();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
		interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	
	protected void reloadAd(){
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
}
