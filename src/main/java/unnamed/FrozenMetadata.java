/*
 * A MetadataSnapshot whose readField looks each field up in the bundle it was built with. Freezing
 * it again costs nothing because it returns itself.
 */
package unnamed;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

/**
 * Metadata held in a bundle of its own, independent of any query result.
 */
public final class FrozenMetadata extends MetadataSnapshot {

	private final MetadataBundle bundle;

	public FrozenMetadata(MetadataBundle bundle) {
		this.bundle = bundle;
	}

	@Override
	protected final <T> T readField(MetadataField<T> field) {
		return bundle.a(field);
	}

	/** Already frozen: itself. */
	@Override
	public final Object freeze() {
		return this;
	}
}
