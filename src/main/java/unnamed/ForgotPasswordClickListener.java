/*
 * Sends a forgot-password request for the entered phone number at most once per 300 seconds. The
 * last send time is kept in the sign-in activity's preferences. Otherwise the time is saved and,
 * when the network is up, the country code, number and jid suffix are posted as the jid, with the
 * reply handled on the main looper.
 */
package unnamed;

import android.os.Looper;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.signup.signin;
import com.mivezo.ui.R;

public final class ForgotPasswordClickListener implements View.OnClickListener {
	final signin signinActivity;
	
	public ForgotPasswordClickListener(signin activity) {
		super();
		this.signinActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Times are in seconds. With no stored time, diff is now itself and the request goes through;
		// a second tap within the same second (diff 0) is held back like any within 300 seconds.
		long now =  System.currentTimeMillis()/1000L;
		long diff = now-this.signinActivity.preferences.getLong("forgot_password", 0);


		// A negative diff, from a stored time ahead of the clock, also lets a request through. For
		// example, stored 1000 and now 1299 gives 299, which is blocked; now 1300 gives 300, which
		// is sent.
		if(diff>=0&&diff<300){
			ToastHelper.showToast(this.signinActivity,this.signinActivity.getResources().getString(R.string.password_already_send_on_your_mobile_number));
		}else{
			// The time is saved before the network check, so the 300-second window starts even
			// when nothing is sent.
			this.signinActivity.editor.putLong("forgot_password", now);
			this.signinActivity.editor.commit();
			if (MiveZoApplication.isNetworkAvailable()) {
				RequestParams params = new RequestParams();
				params.put("jid",
						new StringBuilder(String
								.valueOf(this.signinActivity.countryInput.getText().toString())).append(
										this.signinActivity.mobileField.getText())
										.append(MiveZoApplication.getJidSuffix()).toString());
				AsyncHttpClient client = MessageEncoder
						.createClient(this.signinActivity.getApplicationContext());
				client.post(new StringBuilder(String
						.valueOf(this.signinActivity.getString(R.string.webservice_host)))
						.append(this.signinActivity.getString(R.string.forgot_password_webservice))
						.toString(), params,
						new ForgotPasswordResponseHandler(this,
								Looper.getMainLooper()));
			} else {
				ToastHelper.showToast(this.signinActivity,this.signinActivity.getResources().getString(R.string.no_internet_connection));
			}
		}
		
	}
}
