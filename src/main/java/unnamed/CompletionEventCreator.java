package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.ArrayList;

/**
 * Parcel form of CompletionEvent, with nine fields at ids 1 to 9. These include two file
 * descriptors, a metadata bundle, a string list and a binder.
 */
public final class CompletionEventCreator implements Parcelable.Creator {
    public static void writeToParcel(CompletionEvent parcelable, Parcel out, int flags) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        // The flags are passed to every nested parcelable below: the DriveId, both descriptors and
        // the bundle.
        ParcelWriter.writeParcelable(out, 2, parcelable.b, flags, false);
        ParcelWriter.writeString(out, 3, parcelable.c, false);
        ParcelWriter.writeParcelable(out, 4, parcelable.d, flags, false);
        ParcelWriter.writeParcelable(out, 5, parcelable.e, flags, false);
        ParcelWriter.writeParcelable(out, 6, parcelable.f, flags, false);
        ParcelWriter.writeStringList(out, 7, parcelable.g, false);
        ParcelWriter.writeInt(out, 8, parcelable.h);
        // The binder is written as a reference, so it reads back only from a parcel that carries
        // binders.
        ParcelWriter.writeBinder(out, 9, parcelable.i, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int header = 0;
        IBinder iBinder = null;
        int cachedHeader = ParcelReader.validateObjectHeader(in);
        ArrayList<String> createStringArrayList = null;
        MetadataBundle bundle = null;
        ParcelFileDescriptor descriptor5 = null;
        ParcelFileDescriptor descriptor4 = null;
        String value3 = null;
        DriveId driveId = null;
        int value1 = 0;
        while (in.dataPosition() < cachedHeader) {
            int fieldHeader = in.readInt();
            // The field id is the low 16 bits. Fields may come in any order, a repeated id keeps
            // the last value, and unknown ids are skipped.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    value1 = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                case 3:
                    value3 = ParcelReader.readString(in, fieldHeader);
                    break;
                case 4:
                    descriptor4 = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    descriptor5 = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 6:
                    bundle = ParcelReader.readParcelable(in, fieldHeader, MetadataBundle.CREATOR);
                    break;
                case 7:
                    createStringArrayList = ParcelReader.readStringList(in, fieldHeader);
                    break;
                case 8:
                    // Id 8 goes into header. Id 1 goes into value1.
                    header = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 9:
                    iBinder = ParcelReader.readBinder(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // The reader must stop exactly at the object end. Any absent field stays null or 0.
        if (in.dataPosition() == cachedHeader) {
            // The arguments follow the constructor order. Id 8 comes after the string list, not
            // first.
            return new CompletionEvent(value1, driveId, value3, descriptor4, descriptor5, bundle, createStringArrayList, header, iBinder);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(cachedHeader).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CompletionEvent[size];
    }
}
