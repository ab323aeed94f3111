/*
 * Response handler tied to the SMS verification screen whose success and failure callbacks do
 * nothing. The reply therefore leaves the screen unchanged. Callbacks run on the looper passed in.
 */
package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.signup.SMS_Varification;

import org.apache.http.Header;

public final class SmsSendLogHandler extends AsyncHttpResponseHandler {
	final SMS_Varification smsActivity;
	public SmsSendLogHandler(SMS_Varification smsActivity, Looper looper) {
		super(looper);
		this.smsActivity = smsActivity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
	}

}
