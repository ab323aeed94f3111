// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DriveIdCreator;

/**
 * Names one Drive file: a version code, the resource id, and two row ids. Its parcel form is the
 * one {@link DriveIdCreator} writes and reads.
 */
public class DriveId implements Parcelable {
	public static final Parcelable.Creator<DriveId> CREATOR = new DriveIdCreator();

	public final int a;
	public final String b;
	public final long c;
	public final long d;

	public DriveId(int versionCode, String resourceId, long sqlId, long databaseId) {
		this.a = versionCode;
		this.b = resourceId;
		this.c = sqlId;
		this.d = databaseId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		DriveIdCreator.writeToParcel(this, dest);
	}
}
