// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.cast;

public class LaunchOptions {
	private final int versionCode;
	private final boolean relaunchIfRunning;
	private final String language;

	public LaunchOptions(int versionCode, boolean relaunchIfRunning, String language) {
		this.versionCode = versionCode;
		this.relaunchIfRunning = relaunchIfRunning;
		this.language = language;
	}

	public int a() {
		return versionCode;
	}

	public boolean b() {
		return relaunchIfRunning;
	}

	public String c() {
		return language;
	}
}
