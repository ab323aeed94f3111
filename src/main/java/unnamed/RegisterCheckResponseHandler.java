/*
 * Handles the reply to the registration check for the entered number. A progress dialog is shown
 * when the request starts and dismissed when it finishes. A body of exactly "1" marks the user as
 * registered and shows the login form. Any other body opens SMS verification with the number and
 * dial code, then closes the sign-in screen.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.signup.SMS_Varification;
import com.mivezo.signup.signin;
import com.mivezo.ui.R;

import org.apache.http.Header;

public final class RegisterCheckResponseHandler extends AsyncHttpResponseHandler {
	final signin signinActivity;

	public RegisterCheckResponseHandler(signin activity, Looper looper) {
		super(looper);
		this.signinActivity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		// onFinish follows both success and failure, so the dialog created in onStart is dismissed
		// either way.
		this.signinActivity.progressDialog.dismiss();
	}

	@Override
	public final void onStart() {
		super.onStart();
		this.signinActivity.progressDialog = ProgressDialog
				.show(this.signinActivity,
						this.signinActivity.getResources().getString(
								R.string.please_wait),
						this.signinActivity.getResources().getString(
								R.string.loading), true);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// The entered country code is saved for both the log-in and the verification path.
		this.signinActivity.editor.putString(AppConfig.COUNTRY_CODE,
				this.signinActivity.countryInput.getText().toString());
		this.signinActivity.editor.commit();
		// The body is decoded with the platform default charset and compared exactly, so a body
		// such as "1 " takes the verification path.
		if (new String(responseBody).equals("1")) {
			this.signinActivity.registered = true;
			signinActivity.runOnUiThread(new ShowLoginFormRunnable(this));

		} else {
			Intent intent = new Intent(this.signinActivity,
					SMS_Varification.class);
			intent.putExtra("mobileno", this.signinActivity.mobileField.getText()
					.toString());
			intent.putExtra("country_code", signin.dialCode);
			this.signinActivity.startActivity(intent);
			this.signinActivity.finish();
		}
	}
}
