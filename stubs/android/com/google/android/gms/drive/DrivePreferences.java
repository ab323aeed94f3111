// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

public class DrivePreferences {
	public final int a;
	public final boolean b;

	public DrivePreferences(int versionCode, boolean syncOverWifiOnly) {
		this.a = versionCode;
		this.b = syncOverWifiOnly;
	}
}
