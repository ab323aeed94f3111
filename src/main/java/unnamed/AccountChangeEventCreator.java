/*
 * Writes and reads AccountChangeEvent objects in an Android Parcel as numbered fields inside a
 * framed object. writeAccountChangeEvent opens a header, writes the event's six values under ids 1
 * to 6 and then closes the header. createFromParcel validates the header to find where the object
 * ends, then reads one field header at a time until that end, storing each known id in a local and
 * skipping any other id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;

public final class AccountChangeEventCreator implements Parcelable.Creator {
 
	public static void writeAccountChangeEvent(AccountChangeEvent event, Parcel parcel) {
		// The returned start position is handed to finishObjectHeader once every field is written,
		// so the header is closed only after the last field.
		int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, event.b);
        ParcelWriter.writeLong(parcel, 2, event.c);
        ParcelWriter.writeString(parcel, 3, event.d, false);
        ParcelWriter.writeInt(parcel, 4, event.e);
        ParcelWriter.writeInt(parcel, 5, event.f);
        ParcelWriter.writeString(parcel, 6, event.g, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
	
	
	public final Object[] newArray(int i) {
		return new AccountChangeEvent[i];
	}

	public final Object createFromParcel(Parcel parcel) {
		// Locals start at 0 or null, so any field missing from the parcel reaches the constructor
		// with that default.
		int eventIndex = 0;
		int end = ParcelReader.validateObjectHeader(parcel);
		long id = 0L;
		String accountName = null;
		int changeType = 0;
		String changeData = null;
		int versionCode = 0;
		do {
			if (parcel.dataPosition() >= end) {
				// Stopping exactly at end builds the event; a position past end means a field read
				// more bytes than the object holds, and that throws.
				if (parcel.dataPosition() != end) {
					throw new ParcelOverreadException("Overread allowed size end=" + end, parcel);
				} else {
					return new AccountChangeEvent(versionCode, id, accountName, changeType, eventIndex, changeData);
				}
			}
			int header = parcel.readInt();
			// the low 16 bits of the header hold the field id
			switch (0xffff & header) {
			default:
				// Unknown ids are skipped rather than rejected, so an object carrying extra fields
				// still reads.
				ParcelReader.skipUnknownField(parcel, header);
				break;

			case 1:
				versionCode = ParcelReader.readInt(parcel, header);
				break;

			case 2:
				id = ParcelReader.readLong(parcel, header);
				break;

			case 3:
				accountName = ParcelReader.readString(parcel, header);
				break;

			case 4:
				changeType = ParcelReader.readInt(parcel, header);
				break;

			case 5:
				eventIndex = ParcelReader.readInt(parcel, header);
				break;

			case 6:
				changeData = ParcelReader.readString(parcel, header);
				break;
			}
		} while (true);
	}
	

}
