/*
 * Parcels OnMetadataResponse as a header-framed object with an int under id 1 and a nested
 * MetadataBundle under id 2. The bundle is written with the caller's flags and read back through
 * MetadataBundle.CREATOR. Unknown ids are skipped, and the response is built only if reading ended
 * exactly at the header end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.OnMetadataResponse;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class OnMetadataResponseCreator implements Parcelable.Creator {
    /**
     * flags is forwarded only to the nested bundle write, and the int field ignores it.
     */
    public static void writeToParcel(OnMetadataResponse parcelable, Parcel out, int flags) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.writeParcelable(out, 2, parcelable.b, flags, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        // Stays null if the parcel carries no id 2, and that null goes straight into the response
        // constructor.
        MetadataBundle bundle = null;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    bundle = ParcelReader.readParcelable(in, fieldHeader, MetadataBundle.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        if (in.dataPosition() == end) {
            return new OnMetadataResponse(versionCode, bundle);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OnMetadataResponse[size];
    }
}
