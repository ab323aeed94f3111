// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.DriveId;

/**
 * What the file picker is opened with: its title, the MIME types it offers and the starting
 * folder.
 */
public class OpenFileIntentSenderRequest {
	public final String title;
	public final String[] mimeTypes;
	public final DriveId driveId;

	public OpenFileIntentSenderRequest(String title, String[] mimeTypes, DriveId driveId) {
		this.title = title;
		this.mimeTypes = mimeTypes;
		this.driveId = driveId;
	}
}
