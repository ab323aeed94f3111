// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.auth;

/**
 * Not Parcelable, unlike Play services' class.
 */
public class AccountChangeEventsRequest {
	public final int b;
	public final int c;
	public final String d;

	public AccountChangeEventsRequest(int versionCode, int eventIndex, String accountName) {
		this.b = versionCode;
		this.c = eventIndex;
		this.d = accountName;
	}
}
