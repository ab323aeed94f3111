/*
 * Scans target/classes/unnamed for files named *Creator.class, keeps the public ones that
 * implement Parcelable.Creator, and round-trips a generated sample through each. For each creator
 * the model type comes from the component type of newArray(0), and the static write method is
 * found by its first parameter. sample builds a value of the model, which is written with that
 * method and read back with createFromParcel. The read must consume exactly the bytes written and
 * give the same values as judged by assertSameValues, and the final count of 16 catches creators
 * that were skipped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every public parcel creator in unnamed/ (the *Creator classes that are Parcelable.Creator)
 * writes its type with its static write method and reads back an object with the same values.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

	@Test
	public void eachCreatorReadsBackWhatItWrites() throws Exception {
		// The path is relative, so the test must run from the project directory; if the directory
		// is missing, listFiles gives null and the loop throws NullPointerException.
		File[] classes = new File("target/classes/unnamed").listFiles((dir, name) -> name.endsWith("Creator.class"));
		int tested = 0;
		for (File file : classes) {
			Class<?> type = Class.forName("unnamed." + file.getName().replace(".class", ""));
			// Only public classes that implement Parcelable.Creator are exercised and counted.
			if (!Parcelable.Creator.class.isAssignableFrom(type) || !Modifier.isPublic(type.getModifiers()))
				continue;
			Parcelable.Creator<?> creator = (Parcelable.Creator<?>) type.getConstructor().newInstance();
			// Generic type arguments are erased at run time, so the model class is read from an
			// empty array's component type, for example AccountChangeEvent for
			// AccountChangeEventCreator.
			Class<?> model = creator.newArray(0).getClass().getComponentType();
			Method write = null;
			// Any static method whose first parameter is the model is taken as the writer; if
			// several match, the last one listed wins.
			for (Method m : type.getMethods())
				if (Modifier.isStatic(m.getModifiers()) && m.getParameterTypes()[0] == model)
					write = m;
			assertNotNull(type.getSimpleName() + " has no write method", write);
			Object written = sample(model, 1);
			Parcel parcel = Parcel.obtain();
			// Writers take either (model, parcel, flags), called here with flags 0, or (model,
			// parcel) like AccountChangeEventCreator.writeAccountChangeEvent.
			if (write.getParameterCount() == 3)
				write.invoke(null, written, parcel, 0);
			else
				write.invoke(null, written, parcel);
			// The parcel is rewound before reading; the position-equals-size check then catches a
			// reader that consumes fewer or more bytes than were written.
			parcel.setDataPosition(0);
			Object read = creator.createFromParcel(parcel);
			assertEquals(type.getSimpleName(), parcel.dataSize(), parcel.dataPosition());
			parcel.recycle();
			assertSameValues(type.getSimpleName(), written, read);
			tested++;
		}
		// Exactly 16 creators must have been exercised, so a file that is missed or filtered out
		// shows up as a count mismatch.
		assertEquals(16, tested);
	}

	/** A value of the type whose fields differ from their defaults and from each other. */
	static Object sample(Type type, int seed) throws Exception {
		// A generic type such as List<AccountChangeEvent> is reduced to its raw class, while type
		// keeps the element type for the List branch.
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (raw == int.class || raw == Integer.class)
			return 10 + seed;
		if (raw == long.class || raw == Long.class)
			return 1000L * seed + 7;
		if (raw == boolean.class || raw == Boolean.class)
			return true;
		if (raw == String.class)
			return "value" + seed;
		if (raw == Uri.class)
			return Uri.parse("http://127.0.0.1/image" + seed);
		if (raw == IBinder.class)
			return new Binder();
		if (raw == ParcelFileDescriptor.class) {
			File file = File.createTempFile("parcel", ".bin");
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			// The file holds seed+3 bytes, so each descriptor can be told apart by its size, which
			// is what assertSameValues compares.
			out.write(new byte[seed + 3]);
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		if (raw == MetadataBundle.class) {
			MetadataBundle bundle = MetadataBundle.a();
			bundle.put(DriveMetadataFields.TITLE, "title" + seed);
			return bundle;
		}
		if (List.class.isAssignableFrom(raw)) {
			// The element type is read from the ParameterizedType; the list gets two elements,
			// built with seeds seed+1 and seed+2.
			Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(sample(element, seed + 1));
			list.add(sample(element, seed + 2));
			return list;
		}
		// Other types are built through their public constructor with the most parameters, each
		// argument sampled with seed*10+i. For AccountChangeEvent at seed 1 this gives the ints
		// 20, 23 and 24, the long 11007 and the strings value12 and value15.
		Constructor<?> widest = null;
		for (Constructor<?> c : raw.getConstructors())
			if (widest == null || c.getParameterCount() > widest.getParameterCount())
				widest = c;
		Type[] parameters = widest.getGenericParameterTypes();
		Object[] args = new Object[parameters.length];
		for (int i = 0; i < args.length; i++)
			args[i] = sample(parameters[i], seed * 10 + i);
		return widest.newInstance(args);
	}

	/** Same values: descriptors by the size of their file, other objects field by field. */
	static void assertSameValues(String where, Object expected, Object actual) throws Exception {
		// A null on either side passes only if the other side is null too.
		if (expected == null || actual == null) {
			assertEquals(where, expected, actual);
		} else if (expected instanceof ParcelFileDescriptor) {
			// Robolectric lets only one descriptor of a parcelled pair work at a time.
			long size = ((ParcelFileDescriptor) expected).getStatSize();
			((ParcelFileDescriptor) expected).close();
			assertEquals(where, size, ((ParcelFileDescriptor) actual).getStatSize());
		} else if (expected instanceof List) {
			assertEquals(where, ((List<?>) expected).size(), ((List<?>) actual).size());
			for (int i = 0; i < ((List<?>) expected).size(); i++)
				assertSameValues(where + "[" + i + "]", ((List<?>) expected).get(i), ((List<?>) actual).get(i));
		} else if (expected instanceof Map) {
			assertEquals(where, ((Map<?, ?>) expected).keySet(), ((Map<?, ?>) actual).keySet());
			for (Object key : ((Map<?, ?>) expected).keySet())
				assertSameValues(where + "." + key, ((Map<?, ?>) expected).get(key), ((Map<?, ?>) actual).get(key));
		} else if (expected.getClass().getName().startsWith("com.google.")) {
			assertEquals(where, expected.getClass(), actual.getClass());
			for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()))
						continue;
					// setAccessible reaches private fields, such as those of CastDevice.
					field.setAccessible(true);
					assertSameValues(where + "." + field.getName(), field.get(expected), field.get(actual));
				}
			}
		} else {
			assertEquals(where, expected, actual);
		}
	}
}
