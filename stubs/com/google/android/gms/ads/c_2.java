// Stand-in for the Google Mobile Ads request under its short names (builder a, build a()).
package com.google.android.gms.ads;

public class c_2 {

	private c_2() {
	}

	public static class a {
		public c_2 a() {
			return new c_2();
		}
	}
}
