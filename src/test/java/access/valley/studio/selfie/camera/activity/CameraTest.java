/*
 * Drives the camera screen the way a user does, from the home screen tile to the taken picture. It
 * runs on the Host device plus JpegCamera, a camera shadow that returns a known JPEG and records
 * which Camera last started autofocus or preview. Each test reads those records, the activity's
 * views, shared preferences and external storage. Together they check permission handling, camera
 * switching, flash, filter buttons, the timer, saving, gallery picks, orientation and picture-size
 * math. setUp prepares the host and clears the records before every test, so no test sees another
 * test's camera.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;
import access.valley.studio.selfie.camera.hardware.CameraHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {

	/** The camera device: takePicture hands over a real 40x30 JPEG, red above and blue below. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Static, so a test can reach the Camera the activity opened without holding a reference
		 * to it.
		 */
		static Camera focusing, previewing;
		@RealObject Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Blue fills the whole 40×30 picture, then the clip limits red to rows 0…14, giving a
			// red top and a blue bottom that survive JPEG at quality 95.
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.BLUE);
			Canvas top = new Canvas(b);
			top.clipRect(0, 0, 40, 15);
			top.drawColor(Color.RED);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
			// Only the JPEG callback is called; the shutter and raw callbacks are ignored.
			jpeg.onPictureTaken(out.toByteArray(), real);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Calling super keeps ShadowCamera's own record, which invokeAutoFocusCallback needs.
			super.autoFocus(callback);
			focusing = real;
		}

		@Implementation
		protected void startPreview() {
			super.startPreview();
			previewing = real;
		}
	}

	@Before
	public void setUp() {
		Host.prepare();
		Camera_Main.fromGallery = true;
		JpegCamera.focusing = null;
		JpegCamera.previewing = null;
	}

	/** Opens the camera screen from the home screen's camera tile. */
	private static Camera_Main open() {
		// Builds Camera_Main from the Intent the home screen actually started, so whatever the
		// home screen puts in it reaches the camera screen.
		Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
		home.findViewById(R.id.lin_camera).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(Camera_Main.class, intent).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void previewStartsOnFrontAndSwitchesToBack() {
		// first launch: setup waits for the camera prompt, and runs once it is granted
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		Camera_Main first = Robolectric.buildActivity(Camera_Main.class).setup().get();
		assertNull(JpegCamera.previewing);
		// The request code and permissions come from the activity's own request, so its result
		// handler sees the values it asked with.
		ShadowActivity.PermissionsRequest ask = shadowOf(first).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		first.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		// Idling lets work posted by the result handler run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(JpegCamera.previewing);

		Camera_Main cam = open();
		Camera front = JpegCamera.previewing;
		// open() starts on camera 1, the front camera from Host.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isPreviewing());
		click(cam, R.id.btn_swicth_camera);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// The front camera is released before the back one previews.
		assertTrue(shadowOf(front).isReleased());
		assertNotSame(front, JpegCamera.previewing);
		assertTrue(shadowOf(JpegCamera.previewing).isPreviewing());

		// With only one camera known, the switch button is hidden.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		assertEquals(View.GONE, open().findViewById(R.id.btn_swicth_camera).getVisibility());
	}

	@Test
	public void flashCyclesOnBackCameraOnly() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Camera_Main cam = open();
		ImageButton flash = cam.findViewById(R.id.btn_flashlight);
		flash.performClick();
		// On the front camera the flash button shows flashdisable; after switching to the back
		// camera it starts at flashauto.
		assertEquals(R.drawable.flashdisable, shadowOf(flash.getDrawable()).getCreatedFromResId());
		click(cam, R.id.btn_swicth_camera);
		assertEquals(R.drawable.flashauto, shadowOf(flash.getDrawable()).getCreatedFromResId());
		int[] icons = {R.drawable.flashoff, R.drawable.flashon, R.drawable.flashauto};
		String[] modes = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
				Camera.Parameters.FLASH_MODE_AUTO};
		// From auto, three taps step through off, on and auto, and each tap sets the matching
		// flash mode on the previewing camera.
		for (int i = 0; i < 3; i++) {
			flash.performClick();
			assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
			assertEquals(modes[i], JpegCamera.previewing.getParameters().getFlashMode());
		}
	}

	@Test
	public void filterButtonsSetCatalogFilters() {
		Camera_Main cam = open();
		click(cam, R.id.img_2);
		assertTrue(filter(cam) instanceof GPUImageFilter.Amaro);
		click(cam, R.id.img_22);
		assertTrue(filter(cam) instanceof GPUImageFilter.I1977);
		click(cam, R.id.img_33);
		// An intensity of 4 is what FilterAdjuster gives emboss at 100 percent, and a shadows
		// value of 1 is the same for highlight-shadow.
		assertEquals(4f, ((GPUImageFilter.Emboss) filter(cam)).intensity, 0.001f);
		click(cam, R.id.img_34);
		assertEquals(1f, ((GPUImageFilter.HighlightShadow) filter(cam)).shadows, 0.001f);
	}

	private static GPUImageFilter filter(Camera_Main cam) {
		// Reads the private fields gpuImage and filter by name, so renaming either breaks this
		// helper.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(cam, "gpuImage"), "filter");
	}

	@Test
	public void timerStoresDelayAndCaptureWaitsForIt() {
		Camera_Main cam = open();
		click(cam, R.id.btn_timer);
		View menu = cam.findViewById(R.id.timer_menu_bar);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((SeekBar) cam.findViewById(R.id.timer_seek_bar)).setProgress(1);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cam);
		// Setting the progress writes the delay to getCaptureTimeDelay at once.
		assertEquals(1, sp.getInt("getCaptureTimeDelay", -1));
		click(cam, R.id.btn_take_photo);
		// delay 1 gives (1 + 3) steps of 800 ms; the capture fires two steps early, at 1600 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		// At 1400 ms, short of 1600, autofocus has not started; after 400 ms more, 1800 ms in all,
		// it has.
		assertNull(JpegCamera.focusing);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNotNull(JpegCamera.focusing);
		click(cam, R.id.btn_timer);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void takePhotoSavesTurnedFilteredCopyAndOpensResult() throws Exception {
		Camera_Main cam = open();
		click(cam, R.id.btn_take_photo);
		Camera camera = JpegCamera.focusing;
		// The picture is taken only after a successful focus callback; idling then runs the save
		// and starts the result screen.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idle();
		File dir = new File(Environment.getExternalStorageDirectory(), "Selfie Camera");
		// The folder holds exactly one file, named as savedFileName.
		assertEquals(Arrays.asList(CameraApplication.savedFileName), Arrays.asList(dir.list()));
		Bitmap saved = BitmapFactory.decodeFile(new File(dir, CameraApplication.savedFileName).getPath());
		// The 40×30 picture comes back 30×40 because it was turned a quarter turn.
		assertEquals(30, saved.getWidth());
		assertEquals(40, saved.getHeight());
		// turned a quarter clockwise: the red top is now on the right
		assertTrue(Color.red(saved.getPixel(25, 20)) > 200 && Color.blue(saved.getPixel(25, 20)) < 60);
		// Column 4 is on the left side, now blue; the wide thresholds allow for JPEG colour loss.
		assertTrue(Color.blue(saved.getPixel(4, 20)) > 200 && Color.red(saved.getPixel(4, 20)) < 60);
		assertEquals(Result_Main.class.getName(),
				shadowOf(cam).getNextStartedActivity().getComponent().getClassName());

		// a folder that can't be written to: the capture still goes on to the result screen
		assertTrue(new File(dir, CameraApplication.savedFileName).delete() && dir.delete() && dir.createNewFile());
		// The folder has been swapped for a plain file of the same name, so the save cannot write
		// there.
		click(cam, R.id.btn_take_photo);
		shadowOf(JpegCamera.focusing).invokeAutoFocusCallback(true, JpegCamera.focusing);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Result_Main.class.getName(),
				shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickIsCopiedShrunkAndCropped() throws Exception {
		Camera_Main cam = open();
		// Cleared so the test can show that the cancelled pick leaves it null.
		CameraApplication.frameBitmap = null;
		click(cam, R.id.btn_gallary);
		Intent pick = shadowOf(cam).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(cam).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(cam).getNextStartedActivity());
		assertNull(CameraApplication.frameBitmap);

		// a pick that can't be copied opens no crop screen, and the preview comes back
		click(cam, R.id.btn_gallary);
		// Paused as when the picker covers the screen; the Uri names a file that does not exist.
		cam.onPause();
		shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(cam.getCacheDir(), "gone.jpg"))));
		assertNull(shadowOf(cam).getNextStartedActivity());
		// Cleared so that only the coming onResume can set it.
		JpegCamera.previewing = null;
		cam.onResume();
		assertNotNull(JpegCamera.previewing);

		File photo = new File(cam.getCacheDir(), "big.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 3000×2000 JPEG, large enough to be shrunk on load.
			Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		click(cam, R.id.btn_gallary);
		pick = shadowOf(cam).getNextStartedActivity();
		shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The pick is copied whole: the copy's length equals the original's.
		assertEquals(photo.length(), CameraApplication.cacheDirectory.length());
		// 3000 px shrinks by the power of two 4 to 750 px
		assertEquals(750, CameraApplication.frameBitmap.getWidth());
		assertEquals(CropImage_Activity.class.getName(),
				shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
		// the camera stays shut while the crop screen is up, and previews again on return
		cam.onResume();
		cam.onPause();
		JpegCamera.previewing = null;
		cam.onResume();
		assertNotNull(JpegCamera.previewing);
	}

	@Test
	public void displayOrientationForEachRotation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraHelper helper = new CameraHelper(activity);
		// Expected orientations for rotations 0–3 (0°, 90°, 180°, 270°). The front values equal
		// (270 + degrees) % 360 and the back ones (90 − degrees + 360) % 360; for example, the
		// back camera at 90° gives 0.
		int[] front = {270, 0, 90, 180};
		int[] back = {90, 0, 270, 180};
		for (int rotation = 0; rotation < 4; rotation++) {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
			assertEquals(front[rotation], helper.getDisplayOrientation(activity, 1));
			assertEquals(back[rotation], helper.getDisplayOrientation(activity, 0));
		}
	}

	@Test
	public void pictureSizeIsNarrowestNearFourThreeAboveMinimum() {
		// create() alone does not resume the activity, so it opens no camera; Camera.open(0) only
		// supplies an instance to build Size objects with.
		Camera_Main cam = Robolectric.buildActivity(Camera_Main.class).create().get();
		Camera c = Camera.open(0);
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(Arrays.asList(c.new Size(1920, 1080),
				c.new Size(1600, 1200), c.new Size(1200, 800), c.new Size(1024, 768), c.new Size(800, 600)));
		// 800×600 is not chosen even though it is narrower, so a width equal to 800 does not pass;
		// 1024×768 is the narrowest near-4:3 size wider than 800, ahead of 1200×800 and 1600×1200.
		assertEquals(1024, cam.choosePictureSize(sizes, 800).width);
		assertTrue(cam.isNearAspect(c.new Size(1200, 800), 1.33f));
		// 1.5 counts as near 1.33; 1.78 does not.
		assertFalse(cam.isNearAspect(c.new Size(1920, 1080), 1.33f));
		sizes = new ArrayList<Camera.Size>(Arrays.asList(c.new Size(1920, 1080), c.new Size(800, 600)));
		// Neither size qualifies, so the result is null.
		assertNull(cam.choosePictureSize(sizes, 800));
	}

	@Test
	public void captureDelayDefaultsToEight() {
		Camera_Main cam = Robolectric.buildActivity(Camera_Main.class).create().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cam);
		// With nothing stored, the default 8 is returned and also written back.
		assertEquals(8, cam.loadCaptureDelay());
		assertEquals(8, sp.getInt("getCaptureTimeDelay", -1));
		sp.edit().putInt("getCaptureTimeDelay", 5).commit();
		assertEquals(5, cam.loadCaptureDelay());
	}
}
