// Stand-in for Google Play services (not served by any registry): only what the app calls.
package com.google.android.gms.common.api;

import unnamed.Result;

/**
 * The outcome of a call: a status code (0 or less is success) and a message.
 */
public final class Status implements Result {
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/** A status is its own result. */
	@Override
	public Status getStatus() {
		return this;
	}
}
