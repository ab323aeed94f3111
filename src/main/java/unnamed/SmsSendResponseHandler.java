/*
 * Handles the reply to the request that sends the verification SMS. Either way it hides the
 * screen's progress dialog. On failure it also shows a toast asking the user to check the
 * connection and retry.
 */
package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.signup.SMS_Varification;

import org.apache.http.Header;

public final class SmsSendResponseHandler extends AsyncHttpResponseHandler {
	final SMS_Varification smsActivity;
	public SmsSendResponseHandler(SMS_Varification smsActivity, Looper looper) {
		super(looper);
		this.smsActivity = smsActivity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The activity's progressDialog must be set before this request is sent, since both
		// callbacks hide it without a check.
		this.smsActivity.progressDialog.hide();
		ToastHelper.showToast(this.smsActivity.getApplicationContext(), "SMS Sending failed. Please check your internet connection and retry.");
	}
	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		this.smsActivity.progressDialog.hide();
	}
}
