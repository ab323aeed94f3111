/*
 * Parcels Contents objects as a header-framed object holding ints, a file descriptor, a DriveId
 * and a boolean. writeToParcel writes ids 1 to 5 and then id 7 between the header calls.
 * createFromParcel reads the ids back in any order until the header end and hands them to the
 * Contents constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;

public final class ContentsCreator implements Parcelable.Creator {

    /**
     * Id 6 is never written, and the reader has no case for it, so an id 6 from any other writer
     * is skipped.
     */
    public static void writeToParcel(Contents contents, Parcel out, int flags) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, contents.a);
        ParcelWriter.writeParcelable(out, 2, contents.b, flags, false);
        ParcelWriter.writeInt(out, 3, contents.c);
        ParcelWriter.writeInt(out, 4, contents.d);
        ParcelWriter.writeParcelable(out, 5, contents.e, flags, false);
        ParcelWriter.writeBoolean(out, 7, contents.f);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        DriveId driveId = null;
        boolean validForConflictDetection = false;
        int end = ParcelReader.validateObjectHeader(in);
        int mode = 0;
        int requestId = 0;
        ParcelFileDescriptor descriptor = null;
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    descriptor = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    requestId = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 4:
                    mode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 5:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                // Id 7 holds the boolean. Ids 1, 3 and 4 are ints read into versionCode, requestId
                // and mode, and all three default to 0 when absent.
                case 7:
                    validForConflictDetection = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Reading must end exactly at end. Ending anywhere else throws ParcelOverreadException,
        // with end in the message.
        if (in.dataPosition() == end) {
            return new Contents(versionCode, descriptor, requestId, mode, driveId, validForConflictDetection);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Contents[size];
    }
}
