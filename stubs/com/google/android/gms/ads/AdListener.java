// Stand-in for the Google Mobile Ads listener (callbacks a(), b() and the named ones).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void b() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
