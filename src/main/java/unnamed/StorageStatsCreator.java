package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.StorageStats;

/**
 * Parcel form of StorageStats: int, four longs, int at ids 1 to 6.
 */
public final class StorageStatsCreator implements Parcelable.Creator {
    public static void writeToParcel(StorageStats parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // Ids 2 to 5 are longs and must be read as longs, or the fields that follow are misread.
        ParcelWriter.writeLong(out, 2, parcelable.b);
        ParcelWriter.writeLong(out, 3, parcelable.c);
        ParcelWriter.writeLong(out, 4, parcelable.d);
        ParcelWriter.writeLong(out, 5, parcelable.e);
        ParcelWriter.writeInt(out, 6, parcelable.f);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int cachedHeader = ParcelReader.validateObjectHeader(in);
        int value6 = 0;
        long value5 = 0;
        long value4 = 0;
        long value3 = 0;
        long value2 = 0;
        int header = 0;
        while (in.dataPosition() < cachedHeader) {
            int fieldHeader = in.readInt();
            // The field id is the low 16 bits. Duplicates keep the last value, and unknown ids are
            // skipped.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    header = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    value2 = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 3:
                    value3 = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 4:
                    value4 = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 5:
                    value5 = ParcelReader.readLong(in, fieldHeader);
                    break;
                case 6:
                    value6 = ParcelReader.readInt(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // Reading past the end is rejected. Absent fields stay 0.
        if (in.dataPosition() == cachedHeader) {
            // The arguments follow the constructor order: id 1, ids 2 to 5, then id 6.
            return new StorageStats(header, value2, value3, value4, value5, value6);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(cachedHeader).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StorageStats[size];
    }
}
