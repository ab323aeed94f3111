// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

public class ChangeEvent {
	public final int a;
	public final DriveId b;
	public final int c;

	public ChangeEvent(int versionCode, DriveId driveId, int changeFlags) {
		this.a = versionCode;
		this.b = driveId;
		this.c = changeFlags;
	}
}
