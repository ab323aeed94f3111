/*
 * Parcels DrivePreferences as a header-framed object with an int under id 1 and a boolean under id
 * 2. createFromParcel reads them back by id until the header end and constructs the preferences
 * from both values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DrivePreferences;

public final class DrivePreferencesCreator implements Parcelable.Creator{

    public static void writeToParcel(DrivePreferences parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.writeBoolean(out, 2, parcelable.b);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Without id 2 in the parcel the boolean stays false, and without id 1 the int stays 0. A
        // repeated id keeps its last value.
        boolean syncOverWifiOnly = false;
        int end = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    syncOverWifiOnly = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Reaching end exactly is the success case. A position past it throws
        // ParcelOverreadException.
        if (in.dataPosition() == end) {
            return new DrivePreferences(versionCode, syncOverWifiOnly);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DrivePreferences[size];
    }

}
