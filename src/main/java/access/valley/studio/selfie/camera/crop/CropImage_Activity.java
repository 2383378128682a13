/*
 * Lets the user crop the image held in CameraApplication.frameBitmap with a CropImageView,
 * choosing among fixed ratios, free, circle and fit-image modes, or rotating it. Done puts the
 * cropped result in CameraApplication.stickerBitmap and opens Gallery_Main. Exchange opens the
 * system picker; the chosen picture is copied into the temp file at
 * CameraApplication.cacheDirectory, then decoded with downsampling, and it replaces frameBitmap. A
 * banner ad and an interstitial are loaded in onCreate. Counted crop actions may show the
 * interstitial, following the click counter.
 */
package access.valley.studio.selfie.camera.crop;

import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.activity.Camera_Main;
import access.valley.studio.selfie.camera.activity.CameraApplication;
import access.valley.studio.selfie.camera.activity.Gallery_Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage_Activity extends Activity {

	private static final String TAG = "Act_Camera_Gallary";
	/**
	 * This request code is matched in onActivityResult to recognise the result of the picker.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	/**
	 * This is the target for the longer side in loadBitmap; the result can land above or below it,
	 * because the scale is rounded to a power of two.
	 */
	final int maxSize = 1024;
	private CropImageView cropView;
	private ContentResolver contentResolver;
	AdView adView;

	private InterstitialAd interstitialAd;
	/**
	 * clickCount and showAdNext are written only by countCropAction. The initial true value is
	 * overwritten by the first counted action, before it is ever read.
	 */
	private int clickCount = 0;
	private Boolean showAdNext = true;

	/**
	 * This must run after setContentView. It shows whatever frameBitmap holds at that moment and
	 * connects every button to the one shared listener.
	 */
	private void initViews() {
		cropView = (CropImageView) findViewById(R.id.img_crop_image);
		cropView.setImageBitmap(CameraApplication.frameBitmap);

		findViewById(R.id.btn_done_apply).setOnClickListener(clickListener);
		findViewById(R.id.btn_original).setOnClickListener(clickListener);
		findViewById(R.id.btn1_1).setOnClickListener(clickListener);
		findViewById(R.id.btn3_4).setOnClickListener(clickListener);
		findViewById(R.id.btn4_3).setOnClickListener(clickListener);
		findViewById(R.id.btn9_16).setOnClickListener(clickListener);
		findViewById(R.id.btn16_9).setOnClickListener(clickListener);
		findViewById(R.id.btn_custom).setOnClickListener(clickListener);
		findViewById(R.id.btn_exchange_photo).setOnClickListener(clickListener);
		findViewById(R.id.btn_rotate_photo).setOnClickListener(clickListener);
		findViewById(R.id.btn_7_5).setOnClickListener(clickListener);
		findViewById(R.id.btn_circle).setOnClickListener(clickListener);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
	 * must close both.
	 */
	public static void copyStream(final InputStream inputStream,
			final OutputStream outputStream) throws IOException {
		final byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
	}

	/**
	 * Decodes the file in two passes: a bounds-only decode reads the dimensions, then the stream
	 * is reopened, because the first pass used it up, and decoded with inSampleSize. It returns
	 * null when the file cannot be opened or read.
	 */
	private Bitmap loadBitmap(final String file) {
		final Uri srcUri = toUri(file);
		InputStream inputStream = null;
		try {
			inputStream = contentResolver.openInputStream(srcUri);
			final BitmapFactory.Options srcBopts = new BitmapFactory.Options();
			srcBopts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, srcBopts);
			inputStream.close();

			// Power-of-two downsampling so the larger side ends up near maxSize
			int scale = 1;
			if (srcBopts.outHeight > maxSize || srcBopts.outWidth > maxSize) {
				// For 4000x3000, 1024/4000 = 0.256 and log(0.256)/log(0.5) ≈ 1.97, which rounds to
				// 2, giving a scale of 4 and a 1000x750 result. For 2500 px, the value ≈ 1.29
				// rounds to 1, giving a scale of 2 and 1250 px, which is above maxSize.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxSize
								/ (double) Math.max(srcBopts.outHeight,
										srcBopts.outWidth))
								/ Math.log(0.5)));
			}

			final BitmapFactory.Options destBopts = new BitmapFactory.Options();
			destBopts.inSampleSize = scale;
			inputStream = contentResolver.openInputStream(srcUri);
			final Bitmap resultBitmap = BitmapFactory.decodeStream(
					inputStream, null, destBopts);
			inputStream.close();
			return resultBitmap;
		} catch (final FileNotFoundException e) {
			Log.e(TAG, "file " + file + " not found");
		} catch (final IOException e) {
			Log.e(TAG, "file " + file + " not found");
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!Camera_Main.fromGallery)
			Camera_Main.fromGallery = true;
		if (CameraApplication.frameBitmap != null)
			CameraApplication.frameBitmap = null;
		finish();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop);

		// The interstitial is created and its first load requested here, so one may be ready by
		// the first counted action; ReloadAdListener requests another after each one is closed.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.google_full_id));
		interstitialAd.setAdListener(new ReloadAdListener());
		loadAd();

		// The banner is requested only when a network is available; otherwise its layout height is
		// set to 0.
		if (CameraApplication.isNetworkAvailable(this)) {
			adView = (AdView) findViewById(R.id.google_ad_banner);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			adView = (AdView) findViewById(R.id.google_ad_banner);
			adView.getLayoutParams().height = 0;
		}

		initViews();
		contentResolver = getContentResolver();
		// cacheDirectory is a single file path, not a folder. It lies on the external storage root
		// when that is mounted, otherwise in the app's private files directory. onActivityResult
		// writes the picked image here.
		CameraApplication.cacheDirectory = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(),
						"temp_photo.jpg")
				: new File(getFilesDir(), "temp_photo.jpg");
	}

	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.activity_down_in,
				R.anim.activity_down_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		try {
			if (CameraApplication.frameBitmap == null) {
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(CropImage_Activity.this, "Please Try Again...",
					Toast.LENGTH_SHORT).show();
		}

	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			// The cropped bitmap is handed to Gallery_Main through the static stickerBitmap. This
			// path returns early, so Done never shows an ad.
			case R.id.btn_done_apply:
				CameraApplication.stickerBitmap = cropView.getCroppedBitmap();
				startActivity(new Intent(CropImage_Activity.this,
						Gallery_Main.class));
				finish();
				overridePendingTransition(R.anim.activity_down_in,
						R.anim.activity_down_out);
				return;
			// The crop-mode, rotate and 7:5 buttons count toward the ad schedule and reach
			// showAdOrContinue only when countCropAction allows it. The circle and photo-exchange
			// buttons are not counted.
			case R.id.btn1_1:
				cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn3_4:
				cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn4_3:
				cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn9_16:
				cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn16_9:
				cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn_custom:
				cropView.setCropMode(CropImageView.CropMode.RATIO_FREE);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn_circle:
				cropView.setCropMode(CropImageView.CropMode.CIRCLE);
				return;
			case R.id.btn_original:
				cropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn_exchange_photo:
				pickImage();
				overridePendingTransition(R.anim.activity_down_in,
						R.anim.activity_down_out);
				return;
			case R.id.btn_rotate_photo:
				cropView.rotate(CropImageView.Rotation.ROTATE_90D);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			case R.id.btn_7_5:
				cropView.setCustomRatio(7, 5);
				countCropAction();
				if (!showAdNext)
					return;
				break;
			default:
				return;
			}
			// Reached only by counted actions for which countCropAction left showAdNext true.
			showAdOrContinue();
		}
	};

	/**
	 * The picked image comes back in onActivityResult under REQUEST_PICK_IMAGE.
	 */
	private void pickImage() {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private Uri toUri(final String path) {
		return Uri.fromFile(new File(path));
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A cancelled pick changes nothing, and super.onActivityResult is called only for
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				try {
					// The picked content is first copied to the temp file, then decoded from that
					// path, so loadBitmap works on a plain file whatever the picker's source was.
					final InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					final FileOutputStream fileOutputStream = new FileOutputStream(
							CameraApplication.cacheDirectory);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					// A picture that cannot be decoded leaves frameBitmap and the view on the
					// earlier image.
					final Bitmap picked = loadBitmap(CameraApplication.cacheDirectory
							.getPath());

					if (picked == null)
						Toast.makeText(this, "Somthing wrong", Toast.LENGTH_LONG).show();
					else {
						CameraApplication.frameBitmap = picked;
						cropView.setImageBitmap(picked);
					}
				} catch (final Exception e) {
					Log.e(TAG, "Error while creating temp file", e);
					Toast.makeText(this, "Somthing wrong", Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Requests a new interstitial whenever one is closed
	class ReloadAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			loadAd();
		}
	}

	// The interstitial is offered on the 1st, 4th and 7th crop action only
	private void countCropAction() {
		// clickCount keeps growing, so from the 8th counted action onward showAdNext stays false
		// for the rest of this activity's life.
		clickCount++;
		showAdNext = clickCount == 1 || clickCount == 4 || clickCount == 7;
	}

	/**
	 * When no interstitial is ready, this only requests one; the current action goes on without an
	 * ad, and a later counted action may show it.
	 */
	private void showAdOrContinue() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			loadAd();
		}
	}

	private void loadAd() {
		// Also called from onCreate and from ReloadAdListener. No request is built while
		// interstitialAd.isLoaded() returns true.
		if (!interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
}
