/*
 * Runs a camera screen that shows a live GPUImage preview with a chosen filter, and captures
 * photos, either at once or after a self-timer countdown. onCreate builds the whole screen only
 * when camera permission is already held. onResume opens the camera at cameraIndex through
 * CameraHolder, and onPause releases it. A capture passes through takePicture into PictureSaver,
 * which writes a temporary JPEG, saves a rotated and filtered copy and then opens Result_Main. A
 * gallery pick is copied to CameraApplication.cacheDirectory and handed to CropImage_Activity.
 * Flash flags, cameraIndex, the timer state and several static CameraApplication fields are shared
 * by the click handler, the camera setup and the capture callbacks.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.FilterCatalog;
import access.valley.studio.selfie.camera.FilterCatalog.FilterAdjuster;
import access.valley.studio.selfie.camera.FilterCatalog.FilterMap;
import access.valley.studio.selfie.camera.FilterCatalog.FilterType;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;
import access.valley.studio.selfie.camera.hardware.CameraHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The activity is its own click listener for every button, and onClick dispatches on the view id.
 */
public class Camera_Main extends Activity implements View.OnClickListener {
	/**
	 * The flag is static, so it outlives this activity instance. The resume that follows a copied
	 * pick sets it back, so the camera opens again on the resume after that.
	 */
	public static boolean fromGallery = true;
	/**
	 * Bound to the surfaceView GLSurfaceView in onCreate; it draws the camera preview with the
	 * current filter and also writes the saved picture.
	 */
	private GPUImage gpuImage;
	ImageButton flashButton;
	View switchButton;
	private CameraHelper cameraProvider;
	/**
	 * Rebuilt only when setFilter actually swaps the filter. Only the img_33 and img_34 buttons
	 * use it, each setting it to 100.
	 */
	private FilterAdjuster filterAdjuster;
	Handler handler;
	/**
	 * Stays null when onCreate skipped setup for lack of permission, which is why onPause and
	 * onResume test it.
	 */
	private CameraHolder cameraHolder;
	private GPUImageFilter currentFilter;
	FilterMap filterMap;
	private SizeComparator sizeComparator;
	private View maskView;
	private ImageButton takePhotoButton;
	Camera.PictureCallback pictureCallback;
	/**
	 * Passed to CameraHelper as the camera index, and advanced modulo the camera count by
	 * switchCamera. The flash code acts only while it is 0; any other index shows the disabled
	 * flash icon.
	 */
	private int cameraIndex = 1;
	Boolean flashAvailable = false;
	/**
	 * Exactly one of flashAuto, flashOff and flashOn is true at a time, starting with auto.
	 * configureCamera reapplies the mode they select each time a camera is opened at index 0.
	 */
	Boolean flashAuto = true;
	Boolean flashOff = false;
	Boolean flashOn = false;
	/**
	 * Cleared when the switch button is tapped and set again at the end of configureCamera, so
	 * taps made while a switch is in progress are ignored.
	 */
	Boolean canSwitch = true;
	private TextView timerMinText;
	CountDownTimer captureTimer;
	private TextView timerCounterText;
	/**
	 * Decides whether the capture button starts a countdown or shoots at once. The timer button
	 * toggles it along with the visibility of the timer menu.
	 */
	private boolean timerActive = false;
	private ContentResolver contentResolver;
	SeekBar timerSeekBar;
	RelativeLayout timerMenu;
	/**
	 * Volatile because the timer button's background thread reads it while a runnable on the main
	 * thread clears it.
	 */
	volatile Boolean timerRunning = true;

	/**
	 * Decodes the file in two passes, first reading only its size and then decoding with a
	 * power-of-two sample size so the bitmap stays near 1024 pixels on its longer side. Returns
	 * null if the file cannot be opened or read.
	 */
	private Bitmap loadBitmap(String path) {
		Uri uri = fileUri(path);
		InputStream in;
		try {
			final int IMAGE_MAX_SIZE = 1024;

			in = contentResolver.openInputStream(uri);
			// Decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight and returns no pixels. The stream
			// is consumed by it, so it is closed and the URI is opened again for the real decode.
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, boundsOptions);
			in.close();

			int scale = 1;
			if (boundsOptions.outHeight > IMAGE_MAX_SIZE || boundsOptions.outWidth > IMAGE_MAX_SIZE) {
				// Rounds log2 of longerSide/1024 to the nearest integer and raises 2 to it. For
				// 3000x2000, 1024/3000 gives about 0.341, log2 of 2.93 is about 1.55, which rounds
				// to 2, so scale is 4 and the decode is 750x500. For a longer side of 2600 the log
				// is about 1.34, which rounds to 1, giving scale 2 and a 1300-pixel side, so the
				// result can exceed 1024.
				scale = (int) Math.pow( 2,(int) Math.round(Math.log(IMAGE_MAX_SIZE /(double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// BitmapFactory keeps every scale-th pixel in each direction, so a scale of 4 cuts
			// each side to a quarter.
			decodeOptions.inSampleSize = scale;
			in = contentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			Log.e("Camera-Activity", "file " + path + " not found");
		} catch (IOException e) {
			Log.e("Camera-Activity", "file " + path + " not found");
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)throws IOException {

		byte[] buffer = new byte[1024];
		while (true) {//Read a chunk from the input stream
			int count = input.read(buffer);
			if (count == -1)
				break;
			output.write(buffer, 0, count);//Write it to the output stream
		}
	}

	/**
	 * Swaps only when no filter is set yet or the new filter has a different class. Tapping the
	 * active filter again keeps the existing filter and adjuster, and a null filter is ignored
	 * once a filter is set.
	 */
	private void setFilter(GPUImageFilter filter) {
		if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
			currentFilter = filter;
			gpuImage.setFilter(currentFilter);
			filterAdjuster = new FilterAdjuster(currentFilter);
		}
	}

	private Uri fileUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Builds a path under a folder named CameraApplication.cameraAppName at the external storage
	 * root, creating the folder if needed. Type 1 gives IMG_<timestamp>.jpg and type 2 gives
	 * VID_<timestamp>.mp4; any other type, or a folder that cannot be created, gives null. The
	 * timestamp has one-second resolution, so two captures within the same second get the same
	 * name.
	 */
	@SuppressLint("SimpleDateFormat")
	private static File createMediaFile(int mediaType) {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), CameraApplication.cameraAppName);
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d(CameraApplication.cameraAppName,"failed to create directory");
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		if (mediaType == 1) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "IMG_" + timeStamp + ".jpg");
		} else if (mediaType == 2) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Request code 1 is the value onActivityResult checks before copying the picked image.
	 */
	private void pickImage() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 1);
	}

	/**
	 * Sets the picture size and a fixed rotation of 90 before each shot. PictureSaver receives the
	 * JPEG data as the third callback of Camera.takePicture.
	 */
	private void takePicture() {
		Camera.Parameters params = cameraHolder.camera.getParameters();
		Camera.Size size = choosePictureSize(cameraHolder.camera.getParameters().getSupportedPictureSizes(),800);
		// A null size leaves the camera's current picture size unchanged.
		if (size != null) {
			params.setPictureSize(size.width, size.height);
		}
		params.setRotation(90);
		cameraHolder.camera.setParameters(params);
		// Only logs the supported sizes and changes nothing.
		for (Camera.Size s : cameraHolder.camera.getParameters().getSupportedPictureSizes()) {
			Log.i("ASDF", "Supported: " + s.width + "x" + s.height);
		}

		cameraHolder.camera.takePicture(null, pictureCallback, new PictureSaver());
	}

	/**
	 * The key is the same one saveCaptureDelay writes. A missing value reads as -1, and then 8 is
	 * stored and returned, so the first read persists the default.
	 */
	public int loadCaptureDelay() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp == null) {return 8;}
		int storedDelay = sp.getInt("getCaptureTimeDelay", -1);
		if(storedDelay == -1){
			sp.edit().putInt("getCaptureTimeDelay", 8).commit();
			return 8;
		}else{
			return storedDelay;
		}
	}

	/**
	 * Mirroring, rotating by 270 and mirroring back amounts to a plain 90-degree rotation with no
	 * net mirror, so width and height swap. The result is also kept in the static
	 * CameraApplication.resultBitmap, with resultPending set, so it outlives this call.
	 */
	protected Bitmap rotateBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.setScale(-1, 1);
		matrix.postRotate(270);
		matrix.postScale(-1, 1);
		CameraApplication.resultPending = true;
		CameraApplication.resultBitmap = bitmap;
		CameraApplication.resultBitmap = Bitmap.createBitmap(CameraApplication.resultBitmap, 0, 0,CameraApplication.resultBitmap.getWidth(),CameraApplication.resultBitmap.getHeight(), matrix, true);
		return CameraApplication.resultBitmap;
	}

	/**
	 * Sorts the given list in place by ascending width and returns the narrowest size wider than
	 * minWidth whose aspect ratio is near 4:3. With minWidth 800 and sizes 640x480, 1280x720 and
	 * 1024x768, the first is too narrow, the second is about 1.78 and is rejected, so 1024x768 is
	 * returned.
	 */
	public Camera.Size choosePictureSize(List<Camera.Size> sizes, int minWidth) {
		sizeComparator = new SizeComparator();
		Collections.sort(sizes, sizeComparator);

		int index = 0;
		for (Camera.Size s : sizes) {
			if (s.width > minWidth && isNearAspect(s, 1.33f)) {
				break;
			}
			index++;
		}
		// no matching size: let the caller keep the current picture size
		if (index >= sizes.size()) {
			return null;
		}
		return sizes.get(index);
	}

	/**
	 * Called on every move of the timer seek bar, and commit writes the value synchronously each
	 * time.
	 */
	public void saveCaptureDelay(int delay) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp == null) {
			return;
		}
		sp.edit().putInt("getCaptureTimeDelay", delay).commit();
	}

	/**
	 * The test is inclusive, so ratios from about 1.13 to 1.53 pass when rightAspect is 1.33. A
	 * 3:2 size (1.5) passes and 16:9 (1.78) fails. A zero height yields an infinite or NaN ratio,
	 * which never passes.
	 */
	public boolean isNearAspect(Camera.Size s, float rightAspect) {
		return (Math.abs((float) s.width / (float) s.height - rightAspect) <= 0.2);
	}

	/**
	 * Run by CaptureCountdown when the countdown reaches its capture step. The shot is taken
	 * whether or not autofocus succeeds, and the mask shown by the countdown is hidden after the
	 * shot is requested or after any exception.
	 */
	public void focusAndCapture() {
		takePhotoButton.setImageResource(R.drawable.ic_capture);
		try {
			String focusMode = cameraHolder.camera.getParameters().getFocusMode();
			if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				takePicture();
				maskView.setVisibility(View.GONE);
			} else {
				cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						takePicture();
						maskView.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			maskView.setVisibility(View.GONE);
		}

	}

	/**
	 * On Android M and later a missing grant triggers a request and returns false, so onCreate
	 * skips the whole setup. Older versions grant the permission at install, so the method returns
	 * true.
	 */
	public boolean checkCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// onCreate skipped the setup without the permission, so the screen is built again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			recreate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// Copies the picked content into the cacheDirectory file and decodes a
					// downsampled bitmap from it. Any failure is logged and leaves fromGallery
					// true, so the crop screen is not opened.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(CameraApplication.cacheDirectory);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					CameraApplication.frameBitmap = loadBitmap(CameraApplication.cacheDirectory.getPath());
					// onActivityResult runs before onResume when this activity comes back, so
					// onResume sees this false value and keeps the camera closed.
					fromGallery = false;
				} catch (Exception e) {
					Log.e("Camera_Activity", "Error while creating temp file", e);
					break;
				}
				try {
					Intent i = new Intent(this, CropImage_Activity.class);
					startActivity(i);
					// Frees the camera as the crop screen starts; any failure in this block is
					// ignored.
					cameraHolder.releaseCamera();
					overridePendingTransition(R.anim.activity_down_in,R.anim.activity_down_out);
				} catch (Exception e) {}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		FilterType type = null;
		switch (id) {

		case R.id.btn_flashlight:
			try {
				// Flash changes apply only at camera index 0; at other indices the flag state and
				// the camera stay as they are.
				if (cameraIndex == 0) {
					Camera.Parameters params = cameraHolder.camera.getParameters();
					if (flashAvailable) {
						// cycle auto -> off -> on -> auto
						if (flashAuto) {
							flashAuto = false;
							flashOn = false;
							flashOff = true;
						} else if (flashOn) {
							flashAuto = true;
							flashOn = false;
							flashOff = false;
						} else if (flashOff) {
							flashAuto = false;
							flashOn = true;
							flashOff = false;
						}
						flashButton = (ImageButton) findViewById(R.id.btn_flashlight);
						List<String> stringList = null;
						if (cameraHolder.camera != null) {
							params = cameraHolder.camera.getParameters();
							stringList = params.getSupportedFlashModes();
						}
						// A mode is applied only if the camera lists it. If it does not, the flags
						// have still advanced but the icon and the camera mode stay as they were.
						if (flashAuto && stringList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
							params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
							flashButton.setImageResource(R.drawable.flashauto);
						} else if ((flashOn && stringList.contains(Camera.Parameters.FLASH_MODE_ON)))  {
							params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
							flashButton.setImageResource(R.drawable.flashon);
						} else if ((flashOff && stringList.contains(Camera.Parameters.FLASH_MODE_OFF)))  {
							flashButton.setImageResource(R.drawable.flashoff);
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
					}
					// The parameters are written back even when the device has no flash.
					cameraHolder.camera.setParameters(params);
				}
			} catch (Exception e) {}
			break;
		// canSwitch is cleared before switching and set again at the end of configureCamera.
		case R.id.btn_swicth_camera:
			try {
				if (canSwitch) {
					canSwitch = false;
					cameraHolder.switchCamera();
				}
			} catch (Exception e) {}
			break;
		case R.id.btn_timer:
			try {
				// Opening the menu resets the seek bar to 3. setProgress fires the seek bar
				// listener when the value changes, and that saves 3 as the capture delay.
				if (timerActive) {
					timerActive = false;
					timerMenu.setVisibility(View.GONE);
				} else {
					timerMenu.setVisibility(View.VISIBLE);
					timerActive = true;
					timerSeekBar.setProgress(3);
					timerCounterText.setText("3");
					timerCounterText.setVisibility(View.VISIBLE);
					timerRunning = true;
					handler = new Handler();
					// hide the counter text again after about a second
					new Thread(new Runnable() {
						public void run() {
							// The loop ends once the posted runnable clears timerRunning; the flag
							// is checked again only after each one-second sleep.
							while (timerRunning) {
								try {
									Thread.sleep(1000);
									handler.post(new Runnable() {
										public void run() {
											timerRunning = false;
											timerCounterText.setVisibility(View.GONE);
										}
									});
								} catch (Exception e) {}
							}
						}
					}).start();
				}
			} catch (Exception e) {}
			break;
		case R.id.btn_take_photo:
			try {
				// Each timed press cancels any running countdown and restarts it. On the first
				// timed press captureTimer is still null, and the catch lets the code go on to
				// start a new one.
				if (timerActive) {//for timer
					try {
						captureTimer.cancel();
						maskView.setVisibility(View.GONE);
						timerCounterText.setVisibility(View.GONE);
						takePhotoButton.setImageResource(R.drawable.ic_capture);
					} catch (Exception e) {
						e.printStackTrace();
					}

					takePhotoButton.setImageResource(R.drawable.ic_snooze);
					// The countdown runs for delay+3 ticks of 800 ms. A delay of 8 gives 11 ticks,
					// 8800 ms, and the shot comes about 7.2 s in, when two ticks remain.
					int delay = loadCaptureDelay() + 3;
					captureTimer = new CaptureCountdown(delay * 800, 800).start();

				} else {
					// An immediate shot skips the mask and the icon change that the countdown path
					// uses.
					Camera.Parameters params = cameraHolder.camera.getParameters();
					String focusMode = params.getFocusMode();
					if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						takePicture();
					} else {
						cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
							public void onAutoFocus(boolean success, Camera camera) {
								takePicture();
							}
						});
					}
				}

			} catch (Exception e) {
			}

			break;
		case R.id.btn_gallary:
			pickImage();
			break;
		case R.id.img_1:
			try {
				// Buttons point to FilterMap.entries by position, not by their own number. img_1
				// uses 21, img_22 uses 0, and buttons from img_29 on are two lower. Reordering the
				// catalog changes what each button shows.
				type = FilterMap.entries.get(21);
				// FilterCatalog builds a new filter each time, but setFilter keeps the old one if
				// its class matches. No button uses position 18.
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_2:
			try {
				type = FilterMap.entries.get(1);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_3:
			try {
				type = FilterMap.entries.get(2);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_4:
			try {
				type = FilterMap.entries.get(3);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_5:
			try {
				type = FilterMap.entries.get(4);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_6:
			try {
				type = FilterMap.entries.get(5);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_7:
			try {
				type = FilterMap.entries.get(6);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_8:
			try {
				type = FilterMap.entries.get(7);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_9:
			try {
				type = FilterMap.entries.get(8);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_10:
			try {
				type = FilterMap.entries.get(9);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_11:
			try {
				type = FilterMap.entries.get(10);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_12:
			try {
				type = FilterMap.entries.get(11);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_13:
			try {
				type = FilterMap.entries.get(12);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_14:
			try {
				type = FilterMap.entries.get(13);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_15:
			try {
				type = FilterMap.entries.get(14);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_16:
			try {
				type = FilterMap.entries.get(15);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_17:
			try {
				type = FilterMap.entries.get(16);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_18:
			try {
				type = FilterMap.entries.get(17);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_20:
			try {
				type = FilterMap.entries.get(19);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_21:
			try {
				type = FilterMap.entries.get(20);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_22:
			try {
				type = FilterMap.entries.get(0);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_23:
			try {
				type = FilterMap.entries.get(22);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_24:
			try {
				type = FilterMap.entries.get(23);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_25:
			try {
				type = FilterMap.entries.get(24);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_26:
			try {
				type = FilterMap.entries.get(25);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_27:
			try {
				type = FilterMap.entries.get(26);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_29:
			try {
				type = FilterMap.entries.get(27);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_30:
			try {
				type = FilterMap.entries.get(28);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_31:
			try {
				type = FilterMap.entries.get(29);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_32:
			try {
				type = FilterMap.entries.get(30);
				setFilter(FilterCatalog.createFilter(this, type));
			} catch (Exception e) {
			}
			break;
		case R.id.img_33:
			try {
				type = FilterMap.entries.get(31);
				setFilter(FilterCatalog.createFilter(this, type));
				// Runs on every tap, even when setFilter kept the current filter, so a repeated
				// tap sets the same adjuster back to 100.
				if (filterAdjuster != null) {
					filterAdjuster.adjust(100);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.img_34:
			try {
				type = FilterMap.entries.get(32);
				setFilter(FilterCatalog.createFilter(this, type));
				if (filterAdjuster != null) {
					filterAdjuster.adjust(100);
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Orders sizes by width alone, ascending. Equal widths compare as equal whatever their
	 * heights, and Collections.sort is stable, so tied sizes keep the order the camera listed them
	 * in.
	 */
	public class SizeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
		}

		public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
			int result = 0;
			if (lhs.width == rhs.width) {
				result = 0;
			} else if (lhs.width > rhs.width) {
				result = 1;
			} else if (lhs.width < rhs.width) {
				result = -1;
			}

			return result;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		if (checkCameraPermission()) {
			sizeComparator = new SizeComparator();
			CameraApplication.defaultText = getPackageName();
			CameraApplication.cameraAppTitle = getResources().getString(R.string.app_name);
			filterMap = new FilterMap();
			filterMap.register("1977", FilterType.I_1977);
			filterMap.register("Amaro", FilterType.I_AMARO);
			filterMap.register("Brannan", FilterType.I_BRANNAN);
			filterMap.register("Earlybird", FilterType.I_EARLYBIRD);
			filterMap.register("Hefe", FilterType.I_HEFE);
			filterMap.register("Hudson", FilterType.I_HUDSON);
			filterMap.register("Inkwell", FilterType.I_INKWELL);
			filterMap.register("Lomo", FilterType.I_LOMO);
			filterMap.register("LordKelvin", FilterType.I_LORDKELVIN);
			filterMap.register("Nashville", FilterType.I_NASHVILLE);
			filterMap.register("Rise", FilterType.I_RISE);
			filterMap.register("Sierra", FilterType.I_SIERRA);
			filterMap.register("sutro", FilterType.I_SUTRO);
			filterMap.register("Toaster", FilterType.I_TOASTER);
			filterMap.register("Valencia", FilterType.I_VALENCIA);
			filterMap.register("Walden", FilterType.I_WALDEN);
			filterMap.register("Xproll", FilterType.I_XPROII);
			filterMap.register("Contrast", FilterType.CONTRAST);
			filterMap.register("Brightness", FilterType.BRIGHTNESS);
			filterMap.register("Sepia", FilterType.SEPIA);
			filterMap.register("Vignette", FilterType.VIGNETTE);
			filterMap.register("ToneCurve", FilterType.TONE_CURVE);
			filterMap.register("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);
			filterMap.register("SOBEL_EDGE_DETECTION", FilterType.SOBEL_EDGE_DETECTION);
			filterMap.register("SHARPEN", FilterType.SHARPEN);
			filterMap.register("GRAYSCALE", FilterType.GRAYSCALE);
			filterMap.register("FILTER_GROUP", FilterType.FILTER_GROUP);
			filterMap.register("Posterize", FilterType.POSTERIZE);
			filterMap.register("Invert", FilterType.INVERT);
			filterMap.register("Hue", FilterType.HUE);
			filterMap.register("Monochrome", FilterType.MONOCHROME);
			filterMap.register("Emboss", FilterType.EMBOSS);
			filterMap.register("Highlight Shadow", FilterType.HIGHLIGHT_SHADOW);

			// The listeners must be attached here because onClick serves as the handler for all of
			// these views.
			findViewById(R.id.btn_take_photo).setOnClickListener(this);
			findViewById(R.id.btn_flashlight).setOnClickListener(this);
			findViewById(R.id.btn_timer).setOnClickListener(this);
			findViewById(R.id.btn_gallary).setOnClickListener(this);
			findViewById(R.id.img_1).setOnClickListener(this);
			findViewById(R.id.img_2).setOnClickListener(this);
			findViewById(R.id.img_3).setOnClickListener(this);
			findViewById(R.id.img_4).setOnClickListener(this);
			findViewById(R.id.img_5).setOnClickListener(this);
			findViewById(R.id.img_6).setOnClickListener(this);
			findViewById(R.id.img_7).setOnClickListener(this);
			findViewById(R.id.img_8).setOnClickListener(this);
			findViewById(R.id.img_9).setOnClickListener(this);
			findViewById(R.id.img_10).setOnClickListener(this);
			findViewById(R.id.img_11).setOnClickListener(this);
			findViewById(R.id.img_12).setOnClickListener(this);
			findViewById(R.id.img_13).setOnClickListener(this);
			findViewById(R.id.img_14).setOnClickListener(this);
			findViewById(R.id.img_15).setOnClickListener(this);
			findViewById(R.id.img_16).setOnClickListener(this);
			findViewById(R.id.img_17).setOnClickListener(this);
			findViewById(R.id.img_18).setOnClickListener(this);
			findViewById(R.id.img_20).setOnClickListener(this);
			findViewById(R.id.img_21).setOnClickListener(this);
			findViewById(R.id.img_22).setOnClickListener(this);
			findViewById(R.id.img_23).setOnClickListener(this);
			findViewById(R.id.img_24).setOnClickListener(this);
			findViewById(R.id.img_25).setOnClickListener(this);
			findViewById(R.id.img_26).setOnClickListener(this);
			findViewById(R.id.img_27).setOnClickListener(this);
			findViewById(R.id.img_29).setOnClickListener(this);
			findViewById(R.id.img_30).setOnClickListener(this);
			findViewById(R.id.img_31).setOnClickListener(this);
			findViewById(R.id.img_32).setOnClickListener(this);
			findViewById(R.id.img_33).setOnClickListener(this);
			findViewById(R.id.img_34).setOnClickListener(this);
			flashButton = (ImageButton) findViewById(R.id.btn_flashlight);
			maskView = findViewById(R.id.fullscreen_mask_view);
			timerCounterText = (TextView) findViewById(R.id.timer_counter_text_view);
			timerMinText = (TextView) findViewById(R.id.timer_seek_min_text_view);
			takePhotoButton = (ImageButton) findViewById(R.id.btn_take_photo);
			timerSeekBar = (SeekBar) findViewById(R.id.timer_seek_bar);
			timerMenu = (RelativeLayout) findViewById(R.id.timer_menu_bar);
			gpuImage = new GPUImage(this);
			// The GLSurfaceView must be bound before CameraHolder hands a camera to gpuImage in
			// configureCamera.
			gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
			cameraProvider = new CameraHelper(this);
			cameraHolder = new CameraHolder();

			switchButton = findViewById(R.id.btn_swicth_camera);
			switchButton.setOnClickListener(this);
			// The switch button stays visible only when both a front and a back camera exist.
			if (!cameraProvider.hasFrontCamera() || !cameraProvider.hasBackCamera()) {
				switchButton.setVisibility(View.GONE);
			}
			final PackageManager packageManager = getPackageManager();
			flashAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					timerCounterText.setText("" + seekBar.getProgress());
					timerMinText.setText("" + seekBar.getProgress());
					// Every seek bar move, including the setProgress done by the timer button,
					// stores the new delay.
					saveCaptureDelay(progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					timerCounterText.setText("" + seekBar.getProgress());
					timerMinText.setText("" + seekBar.getProgress());
					timerCounterText.setVisibility(View.VISIBLE);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					timerCounterText.setVisibility(View.GONE);
				}
			});
			contentResolver = getContentResolver();

			// cacheDirectory holds the path of a single file, which each gallery pick overwrites.
			// It lives on external storage when that is mounted and in app-private storage
			// otherwise.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				CameraApplication.cacheDirectory = new File(android.os.Environment.getExternalStorageDirectory(), "temp_photo.jpg");
			} else {
				CameraApplication.cacheDirectory = new File(getFilesDir(), "temp_photo.jpg");
			}
		}
	}

	@Override
	protected void onPause() {
		if (cameraHolder != null) {
			cameraHolder.stop();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// fromGallery is false only after a gallery pick has been copied. In that case the camera
		// stays released while the crop screen is in use, and the next resume opens it again.
		if (fromGallery) {
			if (cameraHolder != null) {
				// configureCamera gets the current cameraIndex, so a resume reopens the camera
				// that was last selected.
				cameraHolder.configureCamera(cameraIndex);
			}
		} else {
			cameraHolder.releaseCamera();
			fromGallery = true;
			return;
		}
	}

	/**
	 * Owns the single open Camera, which configureCamera assigns and releaseCamera clears. The
	 * outer class reads the camera directly for flash, focus and capture.
	 */
	private class CameraHolder {
		private Camera camera;

		/**
		 * Opens the camera and then, each step in its own try block so a failure in one does not
		 * stop the rest: applies the flash mode at index 0, sets a 720x480 preview and continuous
		 * focus if supported, and hands the camera to gpuImage. The camera is opened with
		 * camIndex, while flash, orientation and facing read the cameraIndex field; both callers
		 * make the two equal.
		 */
		@SuppressLint("InlinedApi")
		private void configureCamera(final int camIndex) {
			Camera.Parameters params  = null;
			List<String>stringList = null;
			try {
				camera = openCamera(camIndex);
				params = camera.getParameters();
			} catch (Exception e) {}

			try {
				if (cameraIndex == 0) {
					if (flashAvailable) {
						if (cameraHolder.camera != null) {
							params = cameraHolder.camera.getParameters();
							stringList = params.getSupportedFlashModes();
						}
						if (flashAuto && stringList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
							params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
							flashButton.setImageResource(R.drawable.flashauto);
						} else if ((flashOn && stringList.contains(Camera.Parameters.FLASH_MODE_ON))) {
							params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
							flashButton.setImageResource(R.drawable.flashon);
						} else if ((flashOff && stringList.contains(Camera.Parameters.FLASH_MODE_OFF))) {
							flashButton.setImageResource(R.drawable.flashoff);
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
					}

				} else {flashButton.setImageResource(R.drawable.flashdisable);}
			} catch (Exception e) {}
			try {
				// The first write commits the flash mode. If the camera rejects the 720x480
				// preview in the second write, Camera.setParameters throws, the exception is
				// caught, and the flash setting from the first write remains.
				camera.setParameters(params);
				int width = 720;
				int height = 480;
				params.setPreviewSize(width, height);
				List<String> supportedFocusModes = params.getSupportedFocusModes();
				if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

				}
				camera.setParameters(params);
			} catch (Exception e) {}
			try {
				int degrees = cameraProvider.getDisplayOrientation(Camera_Main.this, cameraIndex);
				CameraHelper.CameraDetails cameraDetails = new CameraHelper.CameraDetails();
				cameraProvider.getCameraInfo(cameraIndex, cameraDetails);
				boolean frontFacing = cameraDetails.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
				// Passing the facing as the horizontal flip makes GPUImage mirror the preview for
				// a front camera and rotate it by the display orientation.
				gpuImage.setUpCamera(camera, degrees, frontFacing, false);
			} catch (Exception e) {}
			try {
				// This sleep runs on the calling thread and keeps canSwitch false for at least 500
				// ms after setup.
				Thread.sleep(500);
				canSwitch = true;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}

		/**
		 * Returns null when CameraHelper throws, and configureCamera's own try blocks absorb the
		 * result.
		 */
		private Camera openCamera(int camIndex) {
			Camera camera = null;
			try {
				camera = cameraProvider.openCamera(camIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return camera;
		}

		/**
		 * The preview callback is cleared before release. With no camera open the exception is
		 * swallowed, so calling this twice does no harm.
		 */
		private void releaseCamera() {
			try {
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			} catch (Exception e) {
			}
		}

		public void stop() {
			releaseCamera();
		}

		/**
		 * Advances the index modulo the camera count, so with two cameras 0 and 1 alternate and
		 * with one camera the index stays 0. The camera opened here is released at once, and
		 * configureCamera opens the new index again.
		 */
		public void switchCamera() {
			Camera camera = null;
			try {
				releaseCamera();
				camera = openCamera((cameraIndex + 1) % cameraProvider.getCameraCount());
				cameraIndex = (cameraIndex + 1) % cameraProvider.getCameraCount();
				if (camera != null) {
					camera.release();
				}
				configureCamera(cameraIndex);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Receives the JPEG bytes. It writes them to an IMG_ file, pauses continuous rendering, and
	 * saves a rotated copy with the current filter under cameraAppName. When the file cannot be
	 * created it returns early, so the preview is not restarted and the result screen is not
	 * opened.
	 */
	class PictureSaver implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] bytes, Camera camera) {
			File pictureFile = Camera_Main.createMediaFile(1);
			if (pictureFile == null) {
				Log.d("ASDF", "Error creating media file, check storage permissions");
				return;
			}
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(bytes);
				fos.close();
			} catch (FileNotFoundException e) {
				Log.d("ASDF", "File not found: " + e.getMessage());
			} catch (IOException e) {
				Log.d("ASDF", "Error accessing file: " + e.getMessage());
			}
			// The bitmap is decoded from the captured bytes, so a failed write above does not lose
			// it.
			Bitmap captured = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
			// Rendering only when asked stops the preview from redrawing while GPUImage saves the
			// picture.
			glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

			// Named from the current milliseconds and kept in a static field, so it outlives this
			// callback.
			CameraApplication.savedFileName =System.currentTimeMillis()+".jpg";
			gpuImage.saveToPictures(Camera_Main.this.rotateBitmap(captured),CameraApplication.cameraAppName, CameraApplication.savedFileName, new PhotoSavedCallback(pictureFile, camera, glSurfaceView));
		}

		/**
		 * Runs after GPUImage has written the filtered picture. It deletes the raw JPEG, so only
		 * the filtered copy remains, restarts the preview that takePicture stopped, resumes
		 * continuous rendering and opens Result_Main.
		 */
		class PhotoSavedCallback implements GPUImage.OnPictureSavedListener {
			private final File file;
			private final Camera camera;
			private final GLSurfaceView view;

			PhotoSavedCallback(File file, Camera camera, GLSurfaceView view) {
				this.file = file;
				this.camera = camera;
				this.view = view;
			}

			@Override
			public void onPictureSaved(Uri uri) {
				file.delete();
				camera.startPreview();
				view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				startActivity(new Intent(Camera_Main.this, Result_Main.class));
				overridePendingTransition(R.anim.activity_down_in,R.anim.activity_down_out);
			}
		}
	}

	/**
	 * Ticks every 800 ms. The shot is taken by cancelling from onTick, so onFinish runs only if
	 * the tick with two steps left never arrives.
	 */
	class CaptureCountdown extends CountDownTimer {

		CaptureCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			timerCounterText.setVisibility(View.GONE);
		}
		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			// With ticks landing on whole multiples of 800 ms, 8800 ms left gives 11 steps and
			// shows 9. At 2400 ms left it shows 1, and at 1600 ms steps is 2, which cancels the
			// timer, shows the mask and calls focusAndCapture.
			long steps = millisUntilFinished / 800;
			if (steps == 2) {
				cancel();
				timerCounterText.setVisibility(View.GONE);
				maskView.setVisibility(View.VISIBLE);
				focusAndCapture();
			}

			// The displayed number is two less than the steps remaining, so the count shown ends
			// at 1 just before the shot.
			steps -= 2;
			if (steps > 0) {
				timerCounterText.setVisibility(View.VISIBLE);
				timerCounterText.setText("" + steps);
			}
		}
	}
}
