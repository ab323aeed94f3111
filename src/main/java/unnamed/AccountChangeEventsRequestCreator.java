/*
 * Serializes an AccountChangeEventsRequest into a Parcel as three numbered fields and rebuilds it
 * from one, so both methods must agree on the field ids: 1 for the int b, 2 for the int c and 3
 * for the string d, which are read back as version code, event index and account name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEventsRequest;

/**
 * A {@link android.os.Parcelable.Creator} for {@link AccountChangeEventsRequest}.
 */
public final class AccountChangeEventsRequestCreator implements Parcelable.Creator {
  public AccountChangeEventsRequestCreator() {}

  /**
   * Writes the {@link AccountChangeEventsRequest} to a {@link Parcel}.
   *
   * @param obj         object to write.
   * @param parcel      {@link Parcel} to write to.
   */
  public static void writeRequestToParcel(
      AccountChangeEventsRequest obj,
      Parcel parcel) {
    // The start value returned here must be passed to finishObjectHeader once all the fields have
    // been written.
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeInt(parcel, 1, obj.b);
    ParcelWriter.writeInt(parcel, 2, obj.c);
    ParcelWriter.writeString(parcel, 3, obj.d, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }


  // Deserialization boilerplate

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int size = ParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
			int eventIndex = 0;
    String accountName = null;
    while (parcel.dataPosition() < size) {
      int param = parcel.readInt();
      // Only the low 16 bits name the field, so 0x00050003 selects case 3; the whole int still
      // goes to the reader.
      final int paramId = 0xFFFF & param;
      switch (paramId) {
        case 1:
          versionCode = ParcelReader.readInt(parcel, param);
          break;
        case 2:
          eventIndex = ParcelReader.readInt(parcel, param);
          break;
        case 3:
          accountName = ParcelReader.readString(parcel, param);
          break;
        default:
          // Ids other than 1 to 3 are stepped over, and a field that never appears keeps its
          // default of 0 or null.
          ParcelReader.skipUnknownField(parcel, param);
          break;
      }
    }
    // The loop stops at size, so ending beyond it means a field read ran past the end of the
    // object.
    if (parcel.dataPosition() != size) {
      throw new ParcelOverreadException("Overread allowed size end=" + size, parcel);
    }
    return new AccountChangeEventsRequest(versionCode, eventIndex, accountName);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AccountChangeEventsRequest[size];
  }
}
