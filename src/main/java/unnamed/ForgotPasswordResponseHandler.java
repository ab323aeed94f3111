/*
 * Receives the forgot-password web service reply on the looper passed in. On success it shows a
 * dialog on the sign-in activity, reached through the click listener, saying an SMS will arrive.
 */
package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.ui.R;

import org.apache.http.Header;

final class ForgotPasswordResponseHandler extends AsyncHttpResponseHandler {
	final ForgotPasswordClickListener clickListener;
	ForgotPasswordResponseHandler(ForgotPasswordClickListener listener, Looper looper) {
		super(looper);
		this.clickListener = listener;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		new DialogHelper().showDialog(this.clickListener.signinActivity,this.clickListener.signinActivity.getResources().getString(R.string.you_will_recieve_sms),true);
	}
}
