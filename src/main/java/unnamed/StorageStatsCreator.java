/*
 * Parcels StorageStats as a header-framed object with an int, four longs and another int under ids
 * 1 to 6. createFromParcel collects them by id until the header end and passes them to the
 * constructor in id order. It throws ParcelOverreadException if reading ran past that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.StorageStats;

public final class StorageStatsCreator implements Parcelable.Creator {
    public static void writeToParcel(StorageStats parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // Ids 2 to 5 are all longs, so a mismatch between writer and reader ids would not fail.
        // The values would just land in the wrong constructor slots.
        ParcelWriter.writeLong(out, 2, parcelable.b);
        ParcelWriter.writeLong(out, 3, parcelable.c);
        ParcelWriter.writeLong(out, 4, parcelable.d);
        ParcelWriter.writeLong(out, 5, parcelable.e);
        ParcelWriter.writeInt(out, 6, parcelable.f);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        // Each local defaults to 0, so absent fields yield zero counts and sizes rather than an
        // error.
        int pinnedCount = 0;
        long totalSize = 0;
        long pinnedItemsSize = 0;
        long cachedContentsSize = 0;
        long metadataSize = 0;
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // Reading order is free: a parcel listing id 5 before id 2 decodes the same.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    metadataSize = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 3:
                    cachedContentsSize = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 4:
                    pinnedItemsSize = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 5:
                    totalSize = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 6:
                    pinnedCount = ParcelReader.readInt(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        if (in.dataPosition() == end) {
            return new StorageStats(versionCode, metadataSize, cachedContentsSize, pinnedItemsSize, totalSize, pinnedCount);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StorageStats[size];
    }
}
