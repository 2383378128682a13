/*
 * Drives the home screen, Main_Activity, under Robolectric and checks where each tile, app link,
 * dialog button and the back key leads, by reading the intents its shadow activity records. The
 * home helper builds the screen either with no active network, so the app links never load, or
 * online, where awaitLinks waits until the link grid has children. The tap and press helpers then
 * work the confirm dialog that each link raises. Tests that go online start AppListServer before
 * building the screen, and tearDown stops it after every test.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;
import access.valley.studio.selfie.camera.hardware.AlbumStore;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * One Robolectric application shared by every test: its shadow denies and grants permissions,
	 * turns activity checking on, and receives the fake viewer apps from addViewer.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.prepare();
	}

	@After
	public void tearDown() {
		// Runs after every test, including the offline ones that never call AppListServer.start.
		AppListServer.stop();
	}

	// Each missing permission is asked for in turn and nothing opens; then the camera opens.
	@Test
	public void cameraTileAsksForMissingPermissionsThenOpensCamera() throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		// Both permissions start denied, so each click below should ask for exactly one missing
		// permission, storage before camera, and open no screen.
		shadowApp.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Main_Activity home = home(false);
		ShadowActivity shadow = shadowOf(home);
		View tile = home.findViewById(R.id.lin_camera);
		tile.performClick();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadow.getLastRequestedPermission().requestedPermissions);
		// Once storage is granted, the same tile moves on to the next missing permission, the
		// camera.
		shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tile.performClick();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA},
				shadow.getLastRequestedPermission().requestedPermissions);
		// Only the permission prompt was started, no screen.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
		// With both permissions granted, the click at last starts a real screen, Camera_Main.
		shadowApp.grantPermissions(Manifest.permission.CAMERA);
		tile.performClick();
		assertEquals(Camera_Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	// Offline: the links stay hidden; the album tile clears the frame and opens the crop screen.
	@Test
	public void albumTileClearsFrameAndOpensCrop() throws Exception {
		Main_Activity home = home(false);
		assertEquals(View.GONE, home.findViewById(R.id.link_layout).getVisibility());
		// A non-null frame is planted first, so the null check after the click proves that the
		// album tile cleared it.
		CameraApplication.frameBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		home.findViewById(R.id.lin_album).performClick();
		assertNull(CameraApplication.frameBitmap);
		assertEquals(CropImage_Activity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void creationTileOpensMyWork() throws Exception {
		// Offline is enough here, because the creation tile does not depend on the fetched links.
		Main_Activity home = home(false);
		home.findViewById(R.id.lin_creation).performClick();
		assertEquals(MyWork.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// Three links with icon and name; Yes opens the web page without a store app, the store
	// with one; No closes.
	@Test
	public void appLinksOpenTheStore() throws Exception {
		// The server must be up before home(true), which fails with an AssertionError if the grid
		// never fills.
		AppListServer.start();
		Main_Activity home = home(true);
		GridView grid = (GridView) home.findViewById(R.id.bottom_gridview);
		// One grid cell per picked app, and cell i shows the name of randomApps entry i.
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(home.randomApps.get(i).getAppName(),
					((TextView) grid.getChildAt(i).findViewById(R.id.bottom_name)).getText().toString());
		}
		final ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.bottom_icon);
		// Icons load after the names, so this polls up to 100 times, calling Host.settle(50)
		// between checks, until the first icon has a drawable.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Host.settle(50);
		}
		assertNotNull(icon.getDrawable());

		// With activity checking on, an intent starts only if some installed activity handles it.
		// While only an http viewer is present, Yes must fall back to the web page.
		shadowOf(app).checkActivities(true);
		addViewer("http");
		AlertDialog dialog = tap(grid, 0);
		assertEquals("Do you want to open " + home.randomApps.get(0).getAppName() + " in Google Play Store?",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://play.google.com/store/apps/details?id=" + home.randomApps.get(0).getPackageName(),
				shadowOf(home).getNextStartedActivity().getDataString());

		// Once a market viewer exists, Yes on the second link opens the store scheme instead of
		// the web page.
		addViewer("market");
		press(tap(grid, 1), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + home.randomApps.get(1).getPackageName(),
				shadowOf(home).getNextStartedActivity().getDataString());

		dialog = tap(grid, 2);
		// No dismisses the dialog and starts nothing, so the started-activity queue stays empty.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void titleLinkOpensPolicyAndBackOpensExit() throws Exception {
		AppListServer.start();
		Main_Activity home = home(true);
		home.findViewById(R.id.title_ad).performClick();
		assertEquals(Activity_Policy.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Back starts the exit screen and also finishes the home screen.
		home.onBackPressed();
		assertEquals(Activity_Exit.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	// Rule: from five candidates (two known plus the catalogue less this app) at most three distinct
	// apps are picked, never this app's own package.
	@Test
	public void linkPickIsThreeDistinctOtherApps() throws Exception {
		AppListServer.start();
		// The pick is random, so five fresh activities are checked and a single lucky draw cannot
		// pass the test.
		for (int run = 0; run < 5; run++) {
			ActivityController<Main_Activity> controller = Robolectric.buildActivity(Main_Activity.class);
			// Added before setup(), so these two are already in apps when the screen adds the
			// fetched entries.
			controller.get().apps.add(album("example.apps.one"));
			controller.get().apps.add(album("example.apps.two"));
			Main_Activity home = awaitLinks(controller.setup().get());
			assertEquals(5, home.apps.size());
			Set<String> picked = new HashSet<String>();
			for (AlbumStore.Album album : home.randomApps) {
				assertNotEquals(app.getPackageName(), album.getPackageName());
				picked.add(album.getPackageName());
			}
			// A list size of 3 and a set size of 3 together mean three entries with no repeats.
			assertEquals(3, home.randomApps.size());
			assertEquals(3, picked.size());
			// Each controller is destroyed so that the next run builds a new activity.
			controller.destroy();
		}
	}

	/**
	 * Going offline means clearing the active network info before the activity is built, so the
	 * check made during setup sees it. Online leaves the default network untouched and waits for
	 * the links.
	 */
	private Main_Activity home(boolean online) throws InterruptedException {
		if (!online) {
			shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
		return online ? awaitLinks(home) : home;
	}

	// Waits until the fetched links are laid out in the grid.
	private static Main_Activity awaitLinks(Main_Activity home) throws InterruptedException {
		// The grid is looked up again on each of up to 100 passes, calling Host.settle(50) in
		// between. If it never gets children, the test fails.
		for (int i = 0; i < 100; i++) {
			GridView grid = (GridView) home.findViewById(R.id.bottom_gridview);
			if (grid != null && grid.getChildCount() > 0) {
				return home;
			}
			Host.settle(50);
		}
		throw new AssertionError("links never shown");
	}

	/**
	 * Clicking the row's app_lay raises the confirm dialog, which is fetched as the latest dialog
	 * and cast to the support AlertDialog.
	 */
	private static AlertDialog tap(GridView grid, int row) {
		grid.getChildAt(row).findViewById(R.id.app_lay).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper after the click lets the button's handler and any startActivity
	 * finish before the caller asserts.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app name and package name are both pkg, so names and packages can be compared directly,
	 * and every entry shares one icon URL.
	 */
	private static AlbumStore.Album album(String pkg) {
		AlbumStore.Album album = new AlbumStore.Album();
		album.setAppName(pkg);
		album.setPackageName(pkg);
		album.setIconUrl("http://apps.example/icons/notes.png");
		return album;
	}

	// Installs an app that views links of the given scheme.
	private void addViewer(String scheme) throws Exception {
		// Each viewer gets a package named after its scheme, so the http and market viewers do not
		// collide. The VIEW and DEFAULT filter for that scheme is what lets a link with that
		// scheme resolve while activity checking is on.
		ComponentName viewer = new ComponentName("example.viewer." + scheme, "Viewer");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}
}
