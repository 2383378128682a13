// Stand-in for the StartApp ad network's setup: nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
