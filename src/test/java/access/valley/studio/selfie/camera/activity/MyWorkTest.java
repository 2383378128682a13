/*
 * Tests the saved-creations gallery, MyWork, and its single-image screen, MyWorkView, reaching
 * them the way users do: from an offline home screen's creation tile, then a grid tap. setUp
 * creates the Selfie Camera folder on external storage. picture writes PNG-encoded green images
 * into it under any name, so the file name alone decides what MyWork lists. openView finds a
 * file's cell by clicking each cell and comparing its imgPath extra, because the tests never fix
 * the grid order.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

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
public class MyWorkTest {

	private Application app;
	/**
	 * The folder MyWork reads; mkdirs in setUp creates it when it is missing.
	 */
	private File dir;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		dir = new File(Environment.getExternalStorageDirectory(), "Selfie Camera");
		dir.mkdirs();
	}

	/** The saved PNGs fill the grid, and a tap opens that one in MyWorkView. */
	@Test
	public void gridListsSavedPngsAndTapOpensView() throws Exception {
		File one = picture("one.png", 0);
		File two = picture("two.png", 0);
		// This file holds PNG data under a .jpg name, which shows that the listing goes by
		// extension: two cells, not three.
		picture("three.jpg", 0);
		MyWork work = openMyWork();
		GridView grid = work.findViewById(R.id.mywork_gridView);
		assertEquals(2, grid.getChildCount());
		HashSet<String> opened = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			// Position and id are both i, and each click queues exactly one intent, which is read
			// straight away.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent view = shadowOf(work).getNextStartedActivity();
			assertEquals(MyWorkView.class.getName(), view.getComponent().getClassName());
			opened.add(view.getStringExtra("imgPath"));
		}
		// Compared as sets because the order of the cells is not asserted.
		assertEquals(new HashSet<>(Arrays.asList(one.getPath(), two.getPath())), opened);
	}

	/** MyWork lists .png in any case and nothing else, labels each by its last-modified time, says so when empty. */
	@Test
	public void onlyPngsListedAndLabelledByModifiedTime() throws Exception {
		// Neither name ends in .png, so the first MyWork has nothing to list.
		picture("photo.jpg", 0);
		picture("notes.png.txt", 0);
		MyWork empty = openMyWork();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.mywork_noimage).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.mywork_gridView).getVisibility());

		// The times are set in the default time zone; seconds are 0 and the leftover milliseconds
		// do not reach the minute-level labels.
		Calendar time = Calendar.getInstance();
		time.set(2021, Calendar.MARCH, 5, 14, 7, 0);
		picture("low.png", time.getTimeInMillis());
		time.set(2021, Calendar.NOVEMBER, 23, 9, 30, 0);
		// An upper-case extension is still listed, so the match ignores case.
		picture("UP.PNG", time.getTimeInMillis());
		// back on the screen that was empty: the grid shows again
		empty.onResume();
		// Idling the main looper lets the refreshed grid lay out before its cells are read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = empty.findViewById(R.id.mywork_gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		HashSet<String> labels = new HashSet<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		// Labels use a short month, a two-digit day and 12-hour time with AM/PM; for example,
		// 14:07 shows as 02:07 PM.
		assertEquals(new HashSet<>(Arrays.asList("Mar 05 02:07 PM", "Nov 23 09:30 AM")), labels);
	}

	/** The image is shown; chooser, WhatsApp, Instagram, Facebook (toast until installed); delete; back. */
	@Test
	public void viewSharesDeletesAndGoesBack() throws Exception {
		File kept = picture("kept.png", 0);
		File gone = picture("gone.png", 0);
		MyWorkView view = openView(gone);
		Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageView_myworkview)).getDrawable()).getBitmap();
		// picture filled the file with green, so a green pixel at (3, 3) proves this file's own
		// image is shown.
		assertEquals(Color.GREEN, shown.getPixel(3, 3));

		// The plain share goes through a chooser, and its inner intent carries a content Uri.
		view.findViewById(R.id.ic_share).performClick();
		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content", ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
		int[] buttons = {R.id.ic_what, R.id.ic_insta, R.id.ic_face};
		String[] missing = {"Whatsapp App is not Found", "Instagram App is not Found.", "Facebook App is not Found."};
		// For each target, with activity checking on, the click only toasts while the app is
		// absent. After Host.install, the same click sends to that package.
		for (int i = 0; i < apps.length; i++) {
			shadowOf(app).checkActivities(true);
			view.findViewById(buttons[i]).performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			Host.install(apps[i]);
			view.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(view).getNextStartedActivity();
			assertEquals(apps[i], sent.getPackage());
			Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
			// The first target gets a Uri with no scheme, the other two a content Uri.
			assertEquals(i == 0 ? null : "content", stream.getScheme());
		}

		view.findViewById(R.id.ic_delete).performClick();
		// Declining the delete dialog leaves the file in place.
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(gone.exists());
		view.findViewById(R.id.ic_delete).performClick();
		// Confirming deletes the file, shows a toast and finishes the screen.
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Creation deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(gone.exists());
		assertTrue(view.isFinishing());

		MyWorkView other = openView(kept);
		// The back arrow only finishes this screen; the other file is untouched.
		other.findViewById(R.id.arrow).performClick();
		assertTrue(other.isFinishing());
		assertTrue(kept.exists());
	}

	/**
	 * Goes offline before building the home screen so no link fetch starts, then builds MyWork
	 * from the intent that the creation tile started.
	 */
	private MyWork openMyWork() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
		home.findViewById(R.id.lin_creation).performClick();
		return Robolectric.buildActivity(MyWork.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private MyWorkView openView(File file) {
		MyWork work = openMyWork();
		GridView grid = work.findViewById(R.id.mywork_gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent intent = shadowOf(work).getNextStartedActivity();
			if (file.getPath().equals(intent.getStringExtra("imgPath"))) {
				return Robolectric.buildActivity(MyWorkView.class, intent).setup().get();
			}
		}
		// Reached only when no cell's imgPath matches the file.
		throw new AssertionError(file + " not in the grid");
	}

	private File picture(String name, long modified) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A modified value of 0 keeps the write time. Any other value is set as the last-modified
		// time, and the test fails if the file system refuses it.
		if (modified > 0) {
			assertTrue(file.setLastModified(modified));
		}
		return file;
	}
}
