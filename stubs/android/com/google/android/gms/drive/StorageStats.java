// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive;

public class StorageStats {
	public final int a;
	public final long b;
	public final long c;
	public final long d;
	public final long e;
	public final int f;

	public StorageStats(int versionCode, long metadataSize, long cachedContentsSize,
			long pinnedItemsSize, long totalSize, int pinnedCount) {
		this.a = versionCode;
		this.b = metadataSize;
		this.c = cachedContentsSize;
		this.d = pinnedItemsSize;
		this.e = totalSize;
		this.f = pinnedCount;
	}
}
