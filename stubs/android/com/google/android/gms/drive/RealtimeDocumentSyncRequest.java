// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

import java.util.List;

public class RealtimeDocumentSyncRequest {
	public final int a;
	public final List<String> b;
	public final List<String> c;

	public RealtimeDocumentSyncRequest(int versionCode, List<String> syncIds,
			List<String> unsyncIds) {
		this.a = versionCode;
		this.b = syncIds;
		this.c = unsyncIds;
	}
}
