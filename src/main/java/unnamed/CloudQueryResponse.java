/*
 * Holds a query's outcome for callers of Result. Both values are fixed at construction and
 * returned unchanged with no checks, so a null buffer passed in comes back null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * The result of a Drive query: its status and the metadata of the matching files.
 */
public final class CloudQueryResponse implements Result {

	private final Status status;
	private final MetadataBuffer buffer;

	public CloudQueryResponse(Status status, MetadataBuffer buffer) {
		this.status = status;
		this.buffer = buffer;
	}

	@Override
	public final Status getStatus() {
		return status;
	}

	public final MetadataBuffer getBuffer() {
		return buffer;
	}
}
