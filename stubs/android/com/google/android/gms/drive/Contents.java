// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Open contents of one Drive file: the descriptor of the file in the local Drive folder, the
 * request id, the open mode and the file's DriveId.
 */
public class Contents {
	public final int a;
	public final ParcelFileDescriptor b;
	public final int c;
	public final int d;
	public final DriveId e;
	public final boolean f;

	public Contents(int versionCode, ParcelFileDescriptor descriptor, int requestId, int mode,
			DriveId driveId, boolean validForConflictDetection) {
		this.a = versionCode;
		this.b = descriptor;
		this.c = requestId;
		this.d = mode;
		this.e = driveId;
		this.f = validForConflictDetection;
	}

	/**
	 * Reads the file behind the descriptor from its start.
	 */
	public InputStream getInputStream() {
		return new FileInputStream(b.getFileDescriptor());
	}
}
