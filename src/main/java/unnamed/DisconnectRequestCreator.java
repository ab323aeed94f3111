/*
 * Parcels a DisconnectRequest as a header-framed object whose only known field is id 1, an int.
 * The reader skips any other id, and if the parcel has no id 1 it builds the request with 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.DisconnectRequest;

public final class DisconnectRequestCreator implements Parcelable.Creator {

    public static void writeToParcel(DisconnectRequest parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Stopping short of end cannot happen, because the loop runs until end. Only a field that
        // overran end reaches the throw.
        if (in.dataPosition() == end) {
            return new DisconnectRequest(versionCode);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DisconnectRequest[size];
    }
}
