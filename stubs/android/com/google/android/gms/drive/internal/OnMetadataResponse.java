// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.internal;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class OnMetadataResponse {
	public final int a;
	public final MetadataBundle b;

	public OnMetadataResponse(int versionCode, MetadataBundle metadata) {
		this.a = versionCode;
		this.b = metadata;
	}
}
