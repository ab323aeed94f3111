/*
 * Parcels RealtimeDocumentSyncRequest as a header-framed object with an int under id 1 and two
 * string lists under ids 2 and 3. The reader fills each list from its id and skips unknown ids. It
 * builds the request once it has consumed exactly up to the header end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.RealtimeDocumentSyncRequest;

import java.util.ArrayList;

public final class RealtimeDocumentSyncRequestCreator implements Parcelable.Creator {

    public static void writeToParcel(RealtimeDocumentSyncRequest parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // Both lists share one type, so the id, not the order of the writes, keeps them apart.
        // Swapping ids 2 and 3 here would silently exchange the lists.
        ParcelWriter.writeStringList(out, 2, parcelable.b, false);
        ParcelWriter.writeStringList(out, 3, parcelable.c, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // A list whose id never appears reaches the constructor as null, not as an empty list.
        ArrayList<String> unsyncIds = null;
        int end = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        ArrayList<String> syncIds = null;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    syncIds = ParcelReader.readStringList(in, fieldHeader);
                    break;
                case 3:
                    unsyncIds = ParcelReader.readStringList(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        if (in.dataPosition() == end) {
            return new RealtimeDocumentSyncRequest(versionCode, syncIds, unsyncIds);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RealtimeDocumentSyncRequest[size];
    }
}
