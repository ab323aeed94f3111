// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.auth;

import java.util.ArrayList;

/**
 * Not Parcelable, unlike Play services' class.
 */
public class AccountChangeEventsResponse {
	public final int b;
	public final ArrayList<AccountChangeEvent> c;

	public AccountChangeEventsResponse(int versionCode, ArrayList<AccountChangeEvent> events) {
		this.b = versionCode;
		this.c = events;
	}
}
