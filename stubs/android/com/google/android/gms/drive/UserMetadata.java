// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

public class UserMetadata {
	public final int a;
	public final String b;
	public final String c;
	public final String d;
	public final boolean e;
	public final String f;

	public UserMetadata(int versionCode, String permissionId, String displayName,
			String pictureUrl, boolean isAuthenticatedUser, String emailAddress) {
		this.a = versionCode;
		this.b = permissionId;
		this.c = displayName;
		this.d = pictureUrl;
		this.e = isAuthenticatedUser;
		this.f = emailAddress;
	}
}
