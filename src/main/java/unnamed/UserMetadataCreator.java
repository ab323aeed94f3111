/*
 * Parcels UserMetadata as a header-framed object with an int under id 1, strings under ids 2, 3, 4
 * and 6, and a boolean under id 5. The reader collects them by id until the header end, leaving
 * absent strings null and the boolean false. It then constructs UserMetadata in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.UserMetadata;

public final class UserMetadataCreator implements Parcelable.Creator {
    public static void writeToParcel(UserMetadata parcelable, Parcel out) {
        int objHeader = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeInt(out, 1, parcelable.a);
        ParcelWriter.writeString(out, 2, parcelable.b, false);
        ParcelWriter.writeString(out, 3, parcelable.c, false);
        // The boolean sits between the strings at id 5, so the last string is id 6. The reader's
        // cases must follow the same numbering.
        ParcelWriter.writeString(out, 4, parcelable.d, false);
        ParcelWriter.writeBoolean(out, 5, parcelable.e);
        ParcelWriter.writeString(out, 6, parcelable.f, false);
        ParcelWriter.finishObjectHeader(out, objHeader);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        boolean isAuthenticatedUser = false;
        String emailAddress = null;
        int end = ParcelReader.validateObjectHeader(in);
        String pictureUrl = null;
        String displayName = null;
        String permissionId = null;
        int versionCode = 0;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            // Four string ids share one reader call, so a wrong id here would swap strings without
            // any error.
            switch (0xFFFF & fieldHeader) {
                case 1:
                    versionCode = ParcelReader.readInt(in, fieldHeader);
                    break;
                case 2:
                    permissionId = ParcelReader.readString(in, fieldHeader);
                    break;
                case 3:
                    displayName = ParcelReader.readString(in, fieldHeader);
                    break;
                case 4:
                    pictureUrl = ParcelReader.readString(in, fieldHeader);
                    break;
                case 5:
                    isAuthenticatedUser = ParcelReader.readBoolean(in, fieldHeader);
                    break;
                case 6:
                    emailAddress = ParcelReader.readString(in, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, fieldHeader);
            }
        }
        // The loop exits only once the position reaches end, so the throw below is hit only when
        // the last field read overran end.
        if (in.dataPosition() == end) {
            return new UserMetadata(versionCode, permissionId, displayName, pictureUrl, isAuthenticatedUser, emailAddress);
        }
        throw new ParcelOverreadException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserMetadata[size];
    }
}
