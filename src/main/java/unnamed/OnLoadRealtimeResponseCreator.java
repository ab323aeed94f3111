/*
 * Parcels OnLoadRealtimeResponse as a header-framed object holding an int under id 1 and a boolean
 * under id 2. It reads them back by id until the header end and builds the response from both.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.OnLoadRealtimeResponse;

public final class OnLoadRealtimeResponseCreator implements Parcelable.Creator {
    public static void writeToParcel(OnLoadRealtimeResponse parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.writeBoolean(out, 2, parcelable.b);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // The boolean defaults to false and the int to 0 when their ids are absent. A repeated id
        // keeps its last value.
        boolean local = false;
        int end = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    local = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // The loop runs until the position reaches end, so only a field that overran end leads to
        // the exception.
        if (in.dataPosition() == end) {
            return new OnLoadRealtimeResponse(versionCode, local);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OnLoadRealtimeResponse[size];
    }
}
