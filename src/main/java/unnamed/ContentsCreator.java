package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;

/**
 * Parcel form of Contents uses ids 1 to 5 and 7. Id 6 is never written, and on reading it falls to
 * the default case and is skipped.
 */
public final class ContentsCreator implements Parcelable.Creator {

    public static void writeToParcel(Contents parcelable, Parcel out, int flags) {
        // The position returned here is needed by finishObjectHeader to record the total length.
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // The flags are passed through to the nested descriptor and DriveId writes.
        ParcelWriter.writeParcelable(out, 2, parcelable.b, flags, false);
        ParcelWriter.writeInt(out, 3, parcelable.c);
        ParcelWriter.writeInt(out, 4, parcelable.d);
        ParcelWriter.writeParcelable(out, 5, parcelable.e, flags, false);
        ParcelWriter.writeBoolean(out, 7, parcelable.f);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        DriveId driveId = null;
        boolean value7 = false;
        int cachedHeader = ParcelReader.validateObjectHeader(in);
        int value4 = 0;
        int value3 = 0;
        ParcelFileDescriptor descriptor = null;
        int header = 0;
        while (in.dataPosition() < cachedHeader) {
            int fieldHeader = in.readInt();
            // The low 16 bits select the field. Fields may arrive in any order, and a repeated id
            // keeps the last value.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    header = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    descriptor = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    value3 = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 4:
                    value4 = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 5:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                case 7:
                    value7 = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Reading past the object end is rejected. Absent fields stay at 0, null or false.
        if (in.dataPosition() == cachedHeader) {
            // The argument order must follow the constructor: id 1, the descriptor, ids 3 and 4,
            // the DriveId, then id 7.
            return new Contents(header, descriptor, value3, value4, driveId, value7);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(cachedHeader).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Contents[size];
    }
}
