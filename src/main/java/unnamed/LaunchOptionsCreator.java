package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.LaunchOptions;

public final class LaunchOptionsCreator implements Parcelable.Creator {
   public static void writeOptions(LaunchOptions options, Parcel parcel) {
      // beginObjectHeader returns the position that finishObjectHeader patches once all fields are written.
      // Both calls must get the same parcel.
      int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
      // Field ids 1 to 3 must match the cases in createFromParcel.
      ParcelWriter.writeInt(parcel, 1, options.a());
      ParcelWriter.writeBoolean(parcel, 2, options.b());
      ParcelWriter.writeString(parcel, 3, options.c(), false);
      ParcelWriter.finishObjectHeader(parcel, headerPosition);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      // validateObjectHeader returns the parcel position where this object's fields end.
      int end = ParcelReader.validateObjectHeader(parcel);
      int number = 0;
      boolean flag = false;
      String text = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(65535 & header) {
         case 1:
            number = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            flag = ParcelReader.readBoolean(parcel, header);
            break;
         case 3:
            text = ParcelReader.readString(parcel, header);
            break;
         default:
            // Unknown field ids are skipped, so a writer with extra fields still parses.
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Ending past the header's end means a field length disagreed with the header.
      if(parcel.dataPosition() != end) {
         throw new ParcelOverreadException("Overread allowed size end=" + end, parcel);
      } else {
         return new LaunchOptions(number, flag, text);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      return new LaunchOptions[size];
   }
}
