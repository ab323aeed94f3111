/*
 * Converts DriveId values to and from a header-framed Parcel object with four fields: an int, a
 * string and two longs. The writer places them under ids 1 to 4. The reader collects them by id
 * until the header's end and calls the DriveId constructor with them in the same id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;

public final class DriveIdCreator implements Parcelable.Creator {

	public static void writeToParcel(DriveId parcelable, Parcel dest) {
		int objHeader = ParcelWriter.beginObjectHeader(dest, 20293);
		ParcelWriter.writeInt(dest, 1, parcelable.a);
		ParcelWriter.writeString(dest, 2, parcelable.b, false);
		// Ids 3 and 4 are both longs, so swapping them in either the writer or the reader would
		// not fail. It would silently exchange the two values.
		ParcelWriter.writeLong(dest, 3, parcelable.c);
		ParcelWriter.writeLong(dest, 4, parcelable.d);
		ParcelWriter.finishObjectHeader(dest, objHeader);
	}

	@Override
	public final Object createFromParcel(Parcel source) {
        int end = ParcelReader.validateObjectHeader(source);
        int versionCode = 0;
        long databaseId = 0;
        String resourceId = null;
        long sqlId = 0;
        while (source.dataPosition() < end) {
            int fieldHeader = source.readInt();
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(source, fieldHeader);
                    break;
                case 2:
                    resourceId = ParcelReader.readString(source, fieldHeader);
                    break;
                case 3:
                    sqlId = ParcelReader.readLong(source, fieldHeader);
                    break;
                case 4:
                    databaseId = ParcelReader.readLong(source, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(source, fieldHeader);
                    break;
            }
        }
        // Missing ids leave 0 or null in the constructor call, and a field that overruns end
        // causes the throw below.
        if (source.dataPosition() == end) {
            return new DriveId(versionCode, resourceId, sqlId, databaseId);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), source);
    }

	@Override
	public final Object[] newArray(int size) {
		return new DriveId[size];
	}

}
