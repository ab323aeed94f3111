package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;

public final class AccountChangeEventCreator implements Parcelable.Creator {
 
	/**
	 * Writes fields with ids 1 to 6 inside one object header. createFromParcel must read the same
	 * ids with the same types.
	 */
	public static void writeAccountChangeEvent(AccountChangeEvent event, Parcel parcel) {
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
		int intAt5 = 0;
		int end = ParcelReader.validateObjectHeader(parcel);
		long longAt2 = 0L;
		String stringAt3 = null;
		int intAt4 = 0;
		String stringAt6 = null;
		int intAt1 = 0;
		// Reads tagged fields until the header's end position. A field absent from the parcel
		// keeps its zero or null default.
		do {
			if (parcel.dataPosition() >= end) {
				// Landing past end means a field length ran beyond the object, so parsing stops
				// with an exception.
				if (parcel.dataPosition() != end) {
					throw new ParcelOverreadException((new StringBuilder(37)).append("Overread allowed size end=").append(end).toString(), parcel);
				} else {
					return new AccountChangeEvent(intAt1, longAt2, stringAt3, intAt4, intAt5, stringAt6);
				}
			}
			int header = parcel.readInt();
			// the low 16 bits of the header hold the field id
			switch (0xffff & header) {
			// Unknown ids are skipped, so parcels carrying extra fields still parse.
			default:
				ParcelReader.skipUnknownField(parcel, header);
				break;

			case 1:
				intAt1 = ParcelReader.readInt(parcel, header);
				break;

			case 2:
				longAt2 = ParcelReader.readLong(parcel, header);
				break;

			case 3:
				stringAt3 = ParcelReader.readString(parcel, header);
				break;

			case 4:
				intAt4 = ParcelReader.readInt(parcel, header);
				break;

			case 5:
				intAt5 = ParcelReader.readInt(parcel, header);
				break;

			case 6:
				stringAt6 = ParcelReader.readString(parcel, header);
				break;
			}
		} while (true);
	}
	

}
