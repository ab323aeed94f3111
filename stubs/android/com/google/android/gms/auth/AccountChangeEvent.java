// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.auth;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccountChangeEventCreator;

/**
 * One change to an account. Its parcel form is the one {@link AccountChangeEventCreator} writes
 * and reads.
 */
public class AccountChangeEvent implements Parcelable {
	/**
	 * Named a rather than CREATOR as in Play services, so Parcel.readParcelable finds no creator
	 * here.
	 */
	public static final Parcelable.Creator<AccountChangeEvent> a = new AccountChangeEventCreator();

	public final int b;
	public final long c;
	public final String d;
	public final int e;
	public final int f;
	public final String g;

	public AccountChangeEvent(int versionCode, long id, String accountName, int changeType,
			int eventIndex, String changeData) {
		this.b = versionCode;
		this.c = id;
		this.d = accountName;
		this.e = changeType;
		this.f = eventIndex;
		this.g = changeData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		AccountChangeEventCreator.writeAccountChangeEvent(this, dest);
	}
}
