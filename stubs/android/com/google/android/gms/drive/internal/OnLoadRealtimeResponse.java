// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.internal;

public class OnLoadRealtimeResponse {
	public final int a;
	public final boolean b;

	public OnLoadRealtimeResponse(int versionCode, boolean local) {
		this.a = versionCode;
		this.b = local;
	}
}
