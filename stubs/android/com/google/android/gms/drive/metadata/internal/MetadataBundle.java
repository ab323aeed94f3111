// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.drive.metadata.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import unnamed.MetadataField;

/**
 * Metadata values by field name. The values are parcel values (strings, numbers, booleans,
 * parcelables such as DriveId).
 */
public final class MetadataBundle implements Parcelable {
	public static final Parcelable.Creator<MetadataBundle> CREATOR =
			new Parcelable.Creator<MetadataBundle>() {
		@Override
		public MetadataBundle createFromParcel(Parcel in) {
			MetadataBundle bundle = new MetadataBundle();
			bundle.values.putAll(in.readHashMap(MetadataBundle.class.getClassLoader()));
			return bundle;
		}

		@Override
		public MetadataBundle[] newArray(int size) {
			return new MetadataBundle[size];
		}
	};

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	private MetadataBundle() {
	}

	/**
	 * A new empty bundle.
	 */
	public static MetadataBundle a() {
		return new MetadataBundle();
	}

	/**
	 * A copy of the given bundle, so later changes to either one do not reach the other.
	 */
	public static MetadataBundle a(MetadataBundle bundle) {
		MetadataBundle copy = new MetadataBundle();
		copy.values.putAll(bundle.values);
		return copy;
	}

	/**
	 * The value stored for the field, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T a(MetadataField<T> field) {
		return (T) values.get(field.getName());
	}

	/**
	 * Stores the value for the field.
	 */
	public <T> void put(MetadataField<T> field, T value) {
		values.put(field.getName(), value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(values);
	}
}
