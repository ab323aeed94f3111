// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.List;

/**
 * A cast receiver on the network, as plain data.
 */
public class CastDevice {
	/** The host address. */
	public final String a;
	/**
	 * Unlike Play services' CastDevice, this class is not Parcelable and has no CREATOR, so it
	 * cannot be put in a Bundle or parcel.
	 */
	private final int versionCode;
	private final String deviceId;
	private final String friendlyName;
	private final String modelName;
	private final String deviceVersion;
	private final int servicePort;
	private final List<WebImage> icons;
	private final int capabilities;
	private final int status;

	public CastDevice(int versionCode, String deviceId, String hostAddress, String friendlyName,
			String modelName, String deviceVersion, int servicePort, List<WebImage> icons,
			int capabilities, int status) {
		this.versionCode = versionCode;
		this.deviceId = deviceId;
		this.a = hostAddress;
		this.friendlyName = friendlyName;
		this.modelName = modelName;
		this.deviceVersion = deviceVersion;
		this.servicePort = servicePort;
		this.icons = icons;
		this.capabilities = capabilities;
		this.status = status;
	}

	public int a() {
		return versionCode;
	}

	public String b() {
		return deviceId;
	}

	public String c() {
		return friendlyName;
	}

	public String d() {
		return modelName;
	}

	public String e() {
		return deviceVersion;
	}

	public int f() {
		return servicePort;
	}

	public List<WebImage> g() {
		return icons;
	}

	public int h() {
		return capabilities;
	}

	public int i() {
		return status;
	}
}
