package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;

import java.util.ArrayList;

/**
 * Reads and writes AccountChangeEventsResponse as tagged fields: 1 holds an int, 2 a typed list.
 */
public final class AccountChangeEventsResponseCreator implements
		Parcelable.Creator {
	public AccountChangeEventsResponseCreator() {
	}

	public Object[] newArray(int size) {
		return new AccountChangeEventsResponse[size];
	}

	public AccountChangeEventsResponse createFromParcel(Parcel parcel) {
		int datasize = ParcelReader.validateObjectHeader(parcel);
		int number = 0;
		ArrayList list = null;
		while (parcel.dataPosition() < datasize) {
			int tag = parcel.readInt();
			// The low 16 bits of a tag are the field id. Unknown ids are skipped so extra fields
			// don't break reading.
			switch (tag & 0xffff) {
			default:
				ParcelReader.skipUnknownField(parcel, tag);
				break;
			case 1:
				number = ParcelReader.readInt(parcel, tag);
				break;
			case 2:
				list = ParcelReader.readTypedList(parcel, tag,
						AccountChangeEvent.a);
				break;
			}
		}
		// Ending past the size given in the header means the data doesn't match the layout.
		if (parcel.dataPosition() != datasize)
			throw new ParcelOverreadException((new StringBuilder()).append(
					"Overread allowed size end=").append(datasize).toString(),
					parcel);
		else
			return new AccountChangeEventsResponse(number, list);
	}

	public static void writeResponse(AccountChangeEventsResponse response,
			Parcel parcel) {
		int start = ParcelWriter.beginObjectHeader(parcel, 20293);
		ParcelWriter.writeInt(parcel, 1, response.b);
		// Field ids must match those handled in createFromParcel.
		ParcelWriter.writeTypedList(parcel, 2, response.c, false);
		ParcelWriter.finishObjectHeader(parcel, start);
	}
}
