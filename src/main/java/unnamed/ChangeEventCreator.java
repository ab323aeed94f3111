package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.ChangeEvent;

/**
 * Parcel form of ChangeEvent: an int, a DriveId, then another int at ids 1 to 3.
 */
public final class ChangeEventCreator implements Parcelable.Creator {
    public static void writeToParcel(ChangeEvent parcelable, Parcel out, int flags) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // The flags are handed to the nested DriveId write.
        ParcelWriter.writeParcelable(out, 2, parcelable.b, flags, false);
        ParcelWriter.writeInt(out, 3, parcelable.c);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int cachedHeader = ParcelReader.validateObjectHeader(in);
        DriveId driveId = null;
        int header = 0;
        int value3 = 0;
        while (in.dataPosition() < cachedHeader) {
            int fieldHeader = in.readInt();
            // The id comes from the low 16 bits. A repeated id overwrites the earlier value, and
            // unknown ids are skipped.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    header = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                case 3:
                    value3 = ParcelReader.readInt(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Overrunning the end is rejected. A missing DriveId stays null and missing ints stay 0.
        if (in.dataPosition() == cachedHeader) {
            // The arguments follow the constructor order: id 1, the DriveId, then id 3.
            return new ChangeEvent(header, driveId, value3);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(cachedHeader).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChangeEvent[size];
    }
}
