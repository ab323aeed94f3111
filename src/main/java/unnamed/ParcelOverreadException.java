/*
 * Unchecked exception for malformed parcels; its message appends the current read position and
 * total size, e.g. "... Parcel: pos=12 size=40".
 */
package unnamed;

import android.os.Parcel;

/**
 * A parcel that does not hold what its object header says (wrong header, or a field running past
 * the object's end).
 */
public class ParcelOverreadException extends RuntimeException {

	public ParcelOverreadException(String message, Parcel parcel) {
		super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
	}
}
