package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.signup.SMS_Varification;

import org.apache.http.Header;

/**
 * Handles a request whose outcome is never shown to the user. Neither callback changes the screen.
 */
public final class SmsSendLogHandler extends AsyncHttpResponseHandler {
	final SMS_Varification smsActivity;
	public SmsSendLogHandler(SMS_Varification smsActivity, Looper looper) {
		super(looper);
		this.smsActivity = smsActivity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Both callbacks touch only debug state.
		String str = smsActivity.tag;
		String str1 = "SMS Service Failure Response::";
		if (responseBody != null) new String(responseBody);
		AppConfig.debugEnabled.booleanValue();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String str = smsActivity.tag;
		String str1 = "SMS Service Success Response::";
		new String(responseBody);
		AppConfig.debugEnabled.booleanValue();
	}

}
