/*
 * Fixed-size fields (int, long, boolean) get a header with their size packed in. Variable fields
 * and objects write the long header with a zero placeholder, then their content, then go back and
 * patch in the number of bytes written. beginObjectHeader and finishObjectHeader must be paired
 * around an object's fields in the same way. A null value is skipped, or written as a zero-size
 * field when writeNull is set, which ParcelReader reads back as null.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object as tagged fields: an object header, then for each field an int header (field
 * id in the low 16 bits, size in bytes in the high 16 bits, or 0xFFFF and the size in the next
 * int) and the field's bytes. ParcelReader reads this form back.
 */
public final class ParcelWriter {

	private ParcelWriter() {
	}

	/** Header of a field of known size. */
	private static void writeHeader(Parcel parcel, int id, int size) {
		// Sizes of 0xFFFF and up take the long form; otherwise size 4 for id 3 gives the single
		// int 0x00040003. The id must fit in the low 16 bits or it spills into the size.
		if (size >= 0xFFFF) {
			parcel.writeInt(0xFFFF0000 | id);
			parcel.writeInt(size);
		} else {
			parcel.writeInt(size << 16 | id);
		}
	}

	/** Header whose size is filled in by finishVariable; returns where the field's bytes start. */
	private static int beginVariable(Parcel parcel, int id) {
		// Always the long form, since the size is unknown until the content is written; the 0 is a
		// placeholder.
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	private static void finishVariable(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		// start - 4 is the placeholder just before the content, and the size excludes both header
		// ints: content from position 8 to 28 writes 20 at position 4.
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		// The position goes back to the end so that later fields follow the content.
		parcel.setDataPosition(end);
	}

	/** Starts an object; the returned position goes to finishObjectHeader. */
	public static int beginObjectHeader(Parcel parcel, int id) {
		// The id passed must be the one ParcelReader.validateObjectHeader checks for.
		return beginVariable(parcel, id);
	}

	/** Records the object's length once all its fields are written. */
	public static void finishObjectHeader(Parcel parcel, int start) {
		finishVariable(parcel, start);
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		writeHeader(parcel, id, 4);
		parcel.writeInt(value);
	}

	public static void writeLong(Parcel parcel, int id, long value) {
		writeHeader(parcel, id, 8);
		parcel.writeLong(value);
	}

	public static void writeBoolean(Parcel parcel, int id, boolean value) {
		writeHeader(parcel, id, 4);
		parcel.writeInt(value ? 1 : 0);
	}

	/** A null value is left out, or written as an empty field when writeNull is set. */
	public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				writeHeader(parcel, id, 0);
			return;
		}
		int start = beginVariable(parcel, id);
		parcel.writeString(value);
		finishVariable(parcel, start);
	}

	public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				writeHeader(parcel, id, 0);
			return;
		}
		int start = beginVariable(parcel, id);
		parcel.writeStringList(value);
		finishVariable(parcel, start);
	}

	public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				writeHeader(parcel, id, 0);
			return;
		}
		int start = beginVariable(parcel, id);
		value.writeToParcel(parcel, flags);
		finishVariable(parcel, start);
	}

	public static void writeBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				writeHeader(parcel, id, 0);
			return;
		}
		int start = beginVariable(parcel, id);
		parcel.writeStrongBinder(value);
		finishVariable(parcel, start);
	}

	public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				writeHeader(parcel, id, 0);
			return;
		}
		int start = beginVariable(parcel, id);
		parcel.writeTypedList(value);
		finishVariable(parcel, start);
	}
}
