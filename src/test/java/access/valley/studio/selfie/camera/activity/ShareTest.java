/*
 * Tests Activity_Share, opened the way the app opens it. setUp writes a red 30x30 JPEG, saves it
 * through Result_Main's menu, and builds the share screen from the intent that the save starts.
 * result and share are kept as fields because the back arrow must finish both screens. The test
 * walks three share targets, each absent and then installed, then the general chooser and the back
 * arrow.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private Application app;
	private Result_Main result;
	private Activity_Share share;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		openFromResult();
	}

	/** The photo is shown; Facebook, Instagram (media-store copy), WhatsApp say when absent and share when installed; More opens the chooser; Back goes home. */
	@Test
	public void sharesToAppsAndBackGoesHome() throws Exception {
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageview)).getDrawable()).getBitmap();
		// The centre pixel is red within 3, which allows for the JPEG and PNG round trips.
		assertEquals(255, Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 3);
		String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
		int[] buttons = {R.id.facebook, R.id.instagram, R.id.whatsup};
		String[] missing = {"Facebook App is not Found.", "Instagram App is not Found.", "Whatsapp App is not Found"};
		// With activity checking on, an intent needs an installed handler, so each target starts
		// out absent.
		shadowOf(app).checkActivities(true);
		for (int i = 0; i < apps.length; i++) {
			share.findViewById(buttons[i]).performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			// An absent target starts nothing.
			assertNull(shadowOf(share).getNextStartedActivity());
			Host.install(apps[i]);
			share.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(apps[i], sent.getPackage());
			Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
			// The first two targets get a content Uri and the third a Uri with no scheme.
			assertEquals(i < 2 ? "content" : null, stream.getScheme());
		}
		// Checking is off again so the chooser intent can start without any resolving activity.
		shadowOf(app).checkActivities(false);
		share.findViewById(R.id.moreshare).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content", ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		// The back arrow finishes the share screen and the result screen, then starts the home
		// screen.
		share.findViewById(R.id.arrow).performClick();
		assertTrue(result.isFinishing());
		assertTrue(share.isFinishing());
		assertEquals(Main_Activity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	/** The way users arrive: a picture on the result screen, saved from its menu. */
	private void openFromResult() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Selfie Camera");
		dir.mkdirs();
		CameraApplication.savedFileName = "1700000000000.jpg";
		Bitmap bmp = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(dir, CameraApplication.savedFileName))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The temp path lies in the cache dir and is not created here.
		CameraApplication.cacheDirectory = new File(app.getCacheDir(), "temp_photo.jpg");
		result = Robolectric.buildActivity(Result_Main.class, new Intent(app, Result_Main.class)).setup().get();
		shadowOf(result).clickMenuItem(R.id.menu_save);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed save finish and start the share intent before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(result).getNextStartedActivity();
		// pathimage names the written PNG, which the share screen then shows.
		assertNotNull(intent.getStringExtra("pathimage"));
		share = Robolectric.buildActivity(Activity_Share.class, intent).setup().get();
	}
}
