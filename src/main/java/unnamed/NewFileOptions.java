/*
 * Mutable options with a per-instance metadata bundle and an initially null contents reference.
 */
package unnamed;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class NewFileOptions {
	public final MetadataBundle metadataBundle = MetadataBundle.a();

	public ContentsRef contents;
}
