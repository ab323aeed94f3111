// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.internal;

public class DisconnectRequest {
	public final int a;

	public DisconnectRequest(int versionCode) {
		this.a = versionCode;
	}
}
