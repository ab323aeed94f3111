// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image by its address.
 */
public final class WebImage implements Parcelable {
	public static final Parcelable.Creator<WebImage> CREATOR = new Parcelable.Creator<WebImage>() {
		@Override
		public WebImage createFromParcel(Parcel in) {
			return new WebImage(Uri.CREATOR.createFromParcel(in));
		}

		@Override
		public WebImage[] newArray(int size) {
			return new WebImage[size];
		}
	};

	private final Uri url;

	public WebImage(Uri url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Uri.writeToParcel(dest, url);
	}
}
