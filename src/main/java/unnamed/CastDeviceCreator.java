/*
 * Converts CastDevice objects to and from a Parcel in a tagged-field format: each value is written
 * with a field number inside an object header, and reading loops over those fields until the
 * header's end. The field numbers used when writing must match the cases in createFromParcel,
 * since the reader matches values only by number.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public final class CastDeviceCreator implements Parcelable.Creator {


    public static void writeCastDeviceToParcel(CastDevice device, Parcel parcel) {
        // The value returned here is the header's start offset. finishObjectHeader needs it to write
        // back the total length that validateObjectHeader later returns as the end position.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, device.a());
        ParcelWriter.writeString(parcel, 2, device.b(), false);
        ParcelWriter.writeString(parcel, 3, device.a, false);
        ParcelWriter.writeString(parcel, 4, device.c(), false);
        ParcelWriter.writeString(parcel, 5, device.d(), false);
        ParcelWriter.writeString(parcel, 6, device.e(), false);
        ParcelWriter.writeInt(parcel, 7, device.f());
        // Field 8 is read back with WebImage.CREATOR, so the list's elements must be WebImage
        // objects.
        ParcelWriter.writeTypedList(parcel, 8, device.g(), false);
        ParcelWriter.writeInt(parcel, 9, device.h());
        ParcelWriter.writeInt(parcel, 10, device.i());
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // The returned end position bounds this object's fields; the loop reads headers until the
        // data position reaches it.
        int end = ParcelReader.validateObjectHeader(parcel);

        // Fields missing from the parcel keep these defaults, null or 0, and reach the constructor
        // as such.
        String hostAddress = null;
        String friendlyName = null;
        String modelName = null;
        String deviceVersion = null;

        int versionCode = 0;
        String deviceId = null;
        int servicePort = 0;
        ArrayList icons = null;
        int capabilities = 0;
        int status = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, so a header of 0x12340008 is read as field 8,
            // the icon list.
            switch (0xffff & header) {
                default:
                    // Unknown field numbers are skipped, so a parcel carrying extra fields still
                    // reads.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;

                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    deviceId = ParcelReader.readString(parcel, header);
                    break;

                case 3:
                    hostAddress = ParcelReader.readString(parcel, header);
                    break;

                case 4:
                    friendlyName = ParcelReader.readString(parcel, header);
                    break;

                case 5:
                    modelName = ParcelReader.readString(parcel, header);
                    break;

                case 6:
                    deviceVersion = ParcelReader.readString(parcel, header);
                    break;

                case 7:
                    servicePort = ParcelReader.readInt(parcel, header);
                    break;

                case 8:
                    icons = ParcelReader.readTypedList(parcel, header, WebImage.CREATOR);
                    break;

                case 9:
                    capabilities = ParcelReader.readInt(parcel, header);
                    break;

                case 10:
                    status = ParcelReader.readInt(parcel, header);
                    break;
            }
        }

        // The loop only stops at or past end, so a mismatch means the last field ran beyond the
        // object; that throws ParcelOverreadException rather than returning a device.
        if (parcel.dataPosition() != end)
            throw new ParcelOverreadException((new StringBuilder("Overread allowed size end=")).append(end).toString(), parcel);
        else
            return new CastDevice(versionCode, deviceId, hostAddress, friendlyName, modelName, deviceVersion,
                    servicePort, icons, capabilities, status);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed CastDevice array whose elements all start out null.
        return new CastDevice[size];
    }
}
