/*
 * Static helpers that shape the Robolectric device for tests. prepare must run before the activity
 * under test is built, so that the screen sees the cameras, storage state and permissions from its
 * first call. install, press and settle are used during a test. settle is how a test waits for
 * results from other threads, because idle alone runs only what is already queued.
 */
package access.valley.studio.selfie.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device as the host gives it: a back camera (id 0) and a front one (id 1), mounted external
 * storage, the permissions a user grants, and no file URI let out of the app (targetSdk 24 on).
 */
public final class Host {

	private Host() {
	}

	public static void prepare() {
		// Ids 0 and 1 with sensor orientations 90 and 270, the values CameraTest's orientation
		// expectations rest on.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		StrictMode.enableDeathOnFileUriExposure();
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Installs a package with a launcher activity that also takes shared images. */
	public static void install(String pkg) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("image/*");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, launcher);
		pm.addIntentFilterForActivity(main, send);
	}

	/** Presses the dialog's button and lets what it posts run. */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for about the given time, so that work on other threads lands. */
	public static void settle(int millis) throws InterruptedException {
		// Real time passes between rounds: 4000 ms gives 80 rounds of idle plus a 50 ms sleep, and
		// the last idle runs whatever landed during the final sleep.
		for (int waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
