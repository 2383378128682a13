/*
 * Opens the app as a user would. The app-list server and Host are set up first; then the activity
 * the manifest marks as launcher is built, the main looper runs for four seconds, and the visible
 * texts and a PNG of the window are produced. The server is stopped in finally, so a failed start
 * does not leave it running.
 */
package access.valley.studio.selfie.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppListServer;

/**
 * The README's start command, not a test: starts the app's launcher activity in Robolectric, its
 * host, as a user does, with the device and the app-list server stood in. It waits until the
 * screen settles, prints the texts on it and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppListServer.start();
		try {
			Host.prepare();
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launcher class is looked up through the package manager, so whichever activity
			// the manifest marks as launcher is the one started.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			Host.settle(4000);
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// Uses the decor view's laid-out size; a zero width or height would make createBitmap
			// throw.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// A relative path, resolved against the working directory, where the target folder
			// must already exist.
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to " + png.getAbsolutePath());
		} finally {
			AppListServer.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[screen] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
