/*
 * Checks the exit screen as reached from home's back. With a connection it lists apps served by
 * AppListServer, and each row can open a store page; without one it shows an alert instead. Yes
 * quits the process and Back returns home. The list loads asynchronously, so awaitList polls until
 * rows appear.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.hardware.AlbumStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@After
	public void tearDown() {
		// Stops the server after every test, whether or not that test started it.
		AppListServer.stop();
	}

	// Rows with icon, name and description; a row's Yes opens the store page.
	@Test
	public void exitListOpensTheStore() throws Exception {
		AppListServer.start();
		// shuffledList's order is the row order, so row i must show entry i's name and
		// description.
		Activity_Exit exit = awaitList(exitFromHome(true));
		ListView list = (ListView) exit.findViewById(R.id.listView_exit);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			AlbumStore.Album app = exit.shuffledList.get(i);
			assertEquals(app.getAppName(), text(list.getChildAt(i), R.id.exit_page_appname));
			assertEquals(app.getDescription(), text(list.getChildAt(i), R.id.exit_page_description));
		}
		// The icon arrives after its row, so the test waits up to 100 rounds of Host.settle(50)
		// for a drawable.
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.exit_page_appicon);
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Host.settle(50);
		}
		assertNotNull(icon.getDrawable());

		list.getChildAt(1).findViewById(R.id.exit_lay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to open " + exit.shuffledList.get(1).getAppName() + " in Google Play Store?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + exit.shuffledList.get(1).getPackageName(),
				shadowOf(exit).getNextStartedActivity().getDataString());
	}

	// Offline: the alert and no list.
	@Test
	public void offlineExitAsksForInternet() throws Exception {
		// With no active network info the screen counts as offline: the alert appears and the list
		// never gets an adapter.
		Activity_Exit exit = exitFromHome(false);
		assertEquals("Please Connect Internet !!!!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(((ListView) exit.findViewById(R.id.listView_exit)).getAdapter());
	}

	// Yes sends the task back, kills the process and exits (stopped at System.exit by a
	// security manager); back opens home.
	@Test
	public void yesQuitsAndBackOpensHome() throws Exception {
		Activity_Exit exit = exitFromHome(false);
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so the JVM keeps running; finally puts the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.findViewById(R.id.btn_yes).performClick();
			// Reached only if Yes returns without calling System.exit.
			fail("System.exit not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Before exiting, Yes moved the task to the back and killed its own process.
		assertTrue(shadowOf(exit).isTaskMovedToBack());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Back instead starts Main_Activity and finishes the exit screen.
		exit.onBackPressed();
		assertEquals(Main_Activity.class.getName(),
				shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	// Rule: over several loads the list holds every other app exactly once, never this app.
	@Test
	public void exitListHoldsEveryOtherAppOnce() throws Exception {
		AppListServer.start();
		// These are three packages, none of them this app, so a three-entry list equal to this set
		// holds each exactly once.
		Set<String> others = new HashSet<String>(Arrays.asList("example.apps.pocketnotes",
				"example.apps.skyweather", "example.apps.tilepuzzle"));
		// Five separate loads, each destroyed afterwards, so one lucky shuffle cannot hide a
		// duplicate.
		for (int run = 0; run < 5; run++) {
			ActivityController<Activity_Exit> controller = Robolectric.buildActivity(Activity_Exit.class).setup();
			Activity_Exit exit = awaitList(controller.get());
			Set<String> listed = new HashSet<String>();
			for (AlbumStore.Album app : exit.shuffledList) {
				listed.add(app.getPackageName());
			}
			assertEquals(3, exit.shuffledList.size());
			assertEquals(others, listed);
			controller.destroy();
		}
	}

	// Opens the exit screen as home's back does.
	private static Activity_Exit exitFromHome(boolean online) {
		// Clearing the active network before home starts makes both screens see no connection.
		if (!online) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
					.setActiveNetworkInfo(null);
		}
		Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
		home.onBackPressed();
		// The exit screen is built from the intent that home's back started.
		return Robolectric.buildActivity(Activity_Exit.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static Activity_Exit awaitList(Activity_Exit exit) throws InterruptedException {
		ListView list = (ListView) exit.findViewById(R.id.listView_exit);
		// Returns after 100 rounds even if no row appeared, and the caller's own asserts then
		// fail.
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
			Host.settle(50);
		}
		return exit;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
