/*
 * Converts change events to and from a Parcel as one header-framed object with three numbered
 * fields. writeToParcel opens the header, writes ids 1 to 3, then closes the header.
 * createFromParcel takes the end position from the header, reads fields by id until it reaches
 * that end, skips unknown ids, and builds the event from what it read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.ChangeEvent;

public final class ChangeEventCreator implements Parcelable.Creator {
    public static void writeToParcel(ChangeEvent event, Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, event.a);
        ParcelWriter.writeParcelable(out, 2, event.b, flags, false);
        ParcelWriter.writeInt(out, 3, event.c);
        ParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        DriveId driveId = null;
        int versionCode = 0;
        int changeFlags = 0;
        // Field order in the parcel does not matter. An absent id leaves its default of 0 or null,
        // and a repeated id keeps its last value.
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                case 3:
                    changeFlags = ParcelReader.readInt(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // The loop stops only at or past end, so the exception is thrown only when a field read
        // ran past the object.
        if (in.dataPosition() == end) {
            return new ChangeEvent(versionCode, driveId, changeFlags);
        }
        throw new ParcelOverreadException("Overread allowed size end=" + end, in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChangeEvent[size];
    }
}
