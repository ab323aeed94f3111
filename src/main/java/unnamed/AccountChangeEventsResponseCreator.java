/*
 * Rebuilds an AccountChangeEventsResponse from a Parcel and writes one back in the same layout.
 * createFromParcel reads tagged fields up to the end offset given by the object header.
 * writeResponse writes field 1 as an int and field 2 as a typed list, between a begin-header call
 * and a finish-header call.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;

import java.util.ArrayList;

public final class AccountChangeEventsResponseCreator implements
		Parcelable.Creator {
	public AccountChangeEventsResponseCreator() {
	}

	public Object[] newArray(int size) {
		return new AccountChangeEventsResponse[size];
	}

	public AccountChangeEventsResponse createFromParcel(Parcel parcel) {
		// The returned end position bounds the loop, so reading stops at this object's last byte.
		int end = ParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		ArrayList events = null;
		while (parcel.dataPosition() < end) {
			int tag = parcel.readInt();
			// The low 16 bits of each tag choose the field. Unrecognised ids are skipped rather
			// than misread.
			switch (tag & 0xffff) {
			default:
				ParcelReader.skipUnknownField(parcel, tag);
				break;
			case 1:
				versionCode = ParcelReader.readInt(parcel, tag);
				break;
			case 2:
				events = ParcelReader.readTypedList(parcel, tag,
						AccountChangeEvent.a);
				break;
			}
		}
		// Stopping anywhere except exactly at end means a field read went past the object, so the
		// parse is rejected.
		if (parcel.dataPosition() != end)
			throw new ParcelOverreadException("Overread allowed size end=" + end,
					parcel);
		else
			return new AccountChangeEventsResponse(versionCode, events);
	}

	public static void writeResponse(AccountChangeEventsResponse response,
			Parcel parcel) {
		int start = ParcelWriter.beginObjectHeader(parcel, 20293);
		ParcelWriter.writeInt(parcel, 1, response.b);
		ParcelWriter.writeTypedList(parcel, 2, response.c, false);
		// This must come after every field write, because it closes the header opened at start.
		ParcelWriter.finishObjectHeader(parcel, start);
	}
}
