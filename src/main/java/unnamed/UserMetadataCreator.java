package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.UserMetadata;

/**
 * Parcel form of UserMetadata: int, three strings, boolean, string at ids 1 to 6.
 */
public final class UserMetadataCreator implements Parcelable.Creator {
    public static void writeToParcel(UserMetadata parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.writeString(out, 2, parcelable.b, false);
        ParcelWriter.writeString(out, 3, parcelable.c, false);
        ParcelWriter.writeString(out, 4, parcelable.d, false);
        // The boolean sits at id 5 between strings. The reader must use readBoolean there and
        // readString at id 6.
        ParcelWriter.writeBoolean(out, 5, parcelable.e);
        ParcelWriter.writeString(out, 6, parcelable.f, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        boolean value5 = false;
        String value6 = null;
        int cachedHeader = ParcelReader.validateObjectHeader(in);
        String value4 = null;
        String value3 = null;
        String value2 = null;
        int header = 0;
        while (in.dataPosition() < cachedHeader) {
            int fieldHeader = in.readInt();
            // Dispatch is on the low 16 bits. A repeated id overwrites the earlier value, and
            // unknown ids are skipped.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    header = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    value2 = ParcelReader.readString(in, fieldHeader);
                    break;
                case 3:
                    value3 = ParcelReader.readString(in, fieldHeader);
                    break;
                case 4:
                    value4 = ParcelReader.readString(in, fieldHeader);
                    break;
                case 5:
                    value5 = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                case 6:
                    value6 = ParcelReader.readString(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Reading must end exactly at the object end. Missing strings stay null and the flag stays
        // false.
        if (in.dataPosition() == cachedHeader) {
            // The arguments follow the constructor order: id 1, ids 2 to 4, the flag, then id 6.
            return new UserMetadata(header, value2, value3, value4, value5, value6);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(cachedHeader).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserMetadata[size];
    }
}
