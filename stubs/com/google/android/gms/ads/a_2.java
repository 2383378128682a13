// Stand-in for the Google Mobile Ads listener under its short names.
package com.google.android.gms.ads;

public abstract class a_2 {

	public void a() {
	}

	public void b() {
	}

	public void a(int errorCode) {
	}
}
