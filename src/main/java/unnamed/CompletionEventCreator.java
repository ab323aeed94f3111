/*
 * Converts completion events to and from a header-framed Parcel object with nine numbered fields:
 * an int, a DriveId, a string, two file descriptors, a metadata bundle, a string list, another int
 * and a binder. The writer emits ids 1 to 9 in order inside one header. The reader loops until the
 * header's end, dispatching on the field id, and passes the collected values to the
 * CompletionEvent constructor in id order.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.ArrayList;

public final class CompletionEventCreator implements Parcelable.Creator {
    /**
     * The ids here must match the reader's cases. A renumbered field would fall into
     * skipUnknownField and come back as null or 0.
     */
    public static void writeToParcel(CompletionEvent event, Parcel out, int flags) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, event.a);
        ParcelWriter.writeParcelable(out, 2, event.b, flags, false);
        ParcelWriter.writeString(out, 3, event.c, false);
        ParcelWriter.writeParcelable(out, 4, event.d, flags, false);
        ParcelWriter.writeParcelable(out, 5, event.e, flags, false);
        ParcelWriter.writeParcelable(out, 6, event.f, flags, false);
        ParcelWriter.writeStringList(out, 7, event.g, false);
        ParcelWriter.writeInt(out, 8, event.h);
        ParcelWriter.writeBinder(out, 9, event.i, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Every local starts at 0 or null, so any field missing from the parcel reaches the
        // constructor with that default.
        int status = 0;
        IBinder releaseCallback = null;
        int end = ParcelReader.validateObjectHeader(in);
        ArrayList<String> trackingTags = null;
        MetadataBundle modifiedMetadata = null;
        ParcelFileDescriptor modifiedDescriptor = null;
        ParcelFileDescriptor baseDescriptor = null;
        String accountName = null;
        DriveId driveId = null;
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // Only the low 16 bits of the header choose the case, but the full header is passed to
            // the read helper.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(in, fieldHeader, DriveId.CREATOR);
                    break;
                case 3:
                    accountName = ParcelReader.readString(in, fieldHeader);
                    break;
                case 4:
                    baseDescriptor = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    modifiedDescriptor = ParcelReader.readParcelable(in, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 6:
                    modifiedMetadata = ParcelReader.readParcelable(in, fieldHeader, MetadataBundle.CREATOR);
                    break;
                case 7:
                    trackingTags = ParcelReader.readStringList(in, fieldHeader);
                    break;
                case 8:
                    // Id 8 is the status and id 1 the version code.
                    status = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 9:
                    releaseCallback = ParcelReader.readBinder(in, fieldHeader);
                    break;
                // Unknown ids are skipped rather than rejected, so decoding carries on past fields
                // this reader does not know.
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // The event is built only when the position equals end. A field that read past the object
        // raises ParcelOverreadException instead of yielding an event.
        if (in.dataPosition() == end) {
            return new CompletionEvent(versionCode, driveId, accountName, baseDescriptor, modifiedDescriptor, modifiedMetadata, trackingTags, status, releaseCallback);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CompletionEvent[size];
    }
}
