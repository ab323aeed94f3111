/*
 * The caller reads each field's int header, picks the field by its id and passes the header here.
 * readSize decodes the size, packed in the header's high 16 bits or, when those are all ones,
 * taken from the next int. Fixed-size reads check the size exactly. Variable reads note the start,
 * read through Parcel, then jump to start+size, so every field ends where its header says. A size
 * of 0 is a null that ParcelWriter wrote with writeNull.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the tagged fields that ParcelWriter writes. Each read gets the field's int header (already
 * read by the caller) and leaves the parcel at the end of the field.
 */
public final class ParcelReader {

	/** Id of an object header. */
	private static final int OBJECT_HEADER = 20293;

	private ParcelReader() {
	}

	/** The field's size in bytes, from its header (and the int after it for large fields). */
	private static int readSize(Parcel parcel, int header) {
		// E.g. header 0x0004000A gives size 4 for field 0x000A; header 0xFFFF000A means the size
		// is in the next int, which this reads and consumes.
		if ((header & 0xFFFF0000) != 0xFFFF0000)
			return header >> 16 & 0xFFFF;
		return parcel.readInt();
	}

	private static void checkSize(Parcel parcel, int header, int expected) {
		int size = readSize(parcel, header);
		// An int, long or boolean field of any other size is rejected instead of read.
		if (size != expected)
			throw new ParcelOverreadException("Expected size " + expected + " got " + size + " (0x"
					+ Integer.toHexString(size) + ")", parcel);
	}

	/**
	 * Reads an object header and returns the position where the object's fields end.
	 */
	public static int validateObjectHeader(Parcel parcel) {
		// The object header is read here, unlike field headers, which the caller reads.
		int header = parcel.readInt();
		int size = readSize(parcel, header);
		// start is taken after readSize, so in the long form it lies past the extra size int; the
		// size counts from there, as ParcelWriter.finishVariable measures it.
		int start = parcel.dataPosition();
		// The low 16 bits must equal OBJECT_HEADER; any other value means the parcel is not at an
		// object.
		if ((header & 0xFFFF) != OBJECT_HEADER)
			throw new ParcelOverreadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		int end = start + size;
		// end < start catches a negative size or one that overflows int; end > dataSize catches a
		// size running past the parcel's data.
		if (end < start || end > parcel.dataSize())
			throw new ParcelOverreadException("Size read is invalid start=" + start + " end=" + end, parcel);
		return end;
	}

	public static int readInt(Parcel parcel, int header) {
		checkSize(parcel, header, 4);
		return parcel.readInt();
	}

	public static long readLong(Parcel parcel, int header) {
		checkSize(parcel, header, 8);
		return parcel.readLong();
	}

	public static boolean readBoolean(Parcel parcel, int header) {
		checkSize(parcel, header, 4);
		// Any non-zero int reads as true.
		return parcel.readInt() != 0;
	}

	public static String readString(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		// Checked before reading, so a null field leaves the position right after its header.
		if (size == 0)
			return null;
		String value = parcel.readString();
		// Moving to start+size puts the position at the field's recorded end, whatever the read
		// itself consumed.
		parcel.setDataPosition(start + size);
		return value;
	}

	public static ArrayList<String> readStringList(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size == 0)
			return null;
		ArrayList<String> value = parcel.createStringArrayList();
		parcel.setDataPosition(start + size);
		return value;
	}

	public static IBinder readBinder(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size == 0)
			return null;
		IBinder value = parcel.readStrongBinder();
		parcel.setDataPosition(start + size);
		return value;
	}

	public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size == 0)
			return null;
		T value = creator.createFromParcel(parcel);
		parcel.setDataPosition(start + size);
		return value;
	}

	public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size == 0)
			return null;
		ArrayList<T> value = parcel.createTypedArrayList(creator);
		parcel.setDataPosition(start + size);
		return value;
	}

	/** Moves past a field this reader does not know. */
	public static void skipUnknownField(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		// Works for both header forms, since readSize has already consumed the extra size int of
		// the long form.
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
}
