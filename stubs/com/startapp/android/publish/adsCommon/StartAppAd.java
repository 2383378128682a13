// Stand-in for the StartApp ad network's ad: it never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onBackPressed() {
	}

	public static void disableSplash() {
	}
}
