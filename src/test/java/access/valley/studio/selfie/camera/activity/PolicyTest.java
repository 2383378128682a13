/*
 * Tests Activity_Policy, which opens from the home screen's title link. setUp starts
 * AppListServer, builds the home screen online and polls until the title link is visible. It then
 * clicks the link and keeps the intent that the click started. Each test builds the policy screen
 * from that intent, so it gets the same extras it gets in use; tearDown stops the server.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	/**
	 * The launching intent captured in setUp and shared by both tests.
	 */
	private Intent policy;

	// The policy screen is reached from the home screen's title link, shown once the links load.
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		AppListServer.start();
		Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
		View title = home.findViewById(R.id.title_ad);
		// Up to 100 checks, calling Host.settle(50) between them; the loop simply ends if the link
		// never shows.
		for (int i = 0; i < 100 && title.getVisibility() != View.VISIBLE; i++) {
			Host.settle(50);
		}
		title.performClick();
		policy = shadowOf(home).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		AppListServer.stop();
	}

	// The page loads; back finishes.
	@Test
	public void policyPageLoadsAndBackFinishes() {
		Activity_Policy screen = Robolectric.buildActivity(Activity_Policy.class, policy).setup().get();
		// Online, the screen loads its fixed policy page into webView.
		assertEquals("http://www.studio.example/PolicyLink/app_privacy.html",
				shadowOf(screen.webView).getLastLoadedUrl());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	// Connection lost before the screen opens: the network toast, no page; back finishes.
	@Test
	public void offlinePolicyShowsToast() {
		// The network is dropped after setUp has captured the intent, so only the policy screen
		// sees itself offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Activity_Policy screen = Robolectric.buildActivity(Activity_Policy.class, policy).setup().get();
		assertEquals("Please Check Your Network Connection", ShadowToast.getTextOfLatestToast());
		// With no page to load, the webView field is never assigned.
		assertNull(screen.webView);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
