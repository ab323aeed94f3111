// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.events;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.List;

public class CompletionEvent {
	public final int a;
	public final DriveId b;
	public final String c;
	public final ParcelFileDescriptor d;
	public final ParcelFileDescriptor e;
	public final MetadataBundle f;
	public final List<String> g;
	public final int h;
	public final IBinder i;

	public CompletionEvent(int versionCode, DriveId driveId, String accountName,
			ParcelFileDescriptor baseDescriptor, ParcelFileDescriptor modifiedDescriptor,
			MetadataBundle modifiedMetadata, List<String> trackingTags, int status,
			IBinder releaseCallback) {
		this.a = versionCode;
		this.b = driveId;
		this.c = accountName;
		this.d = baseDescriptor;
		this.e = modifiedDescriptor;
		this.f = modifiedMetadata;
		this.g = trackingTags;
		this.h = status;
		this.i = releaseCallback;
	}
}
