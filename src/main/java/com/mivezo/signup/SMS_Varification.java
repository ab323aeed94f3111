/*
 * Verifies a phone number by SMS. onCreate joins the number from the extras, draws a four-digit
 * code, posts it through one of two HTTP SMS gateways chosen by country code, and shows a progress
 * dialog. The Next menu item compares the typed code with sentCode and opens signup_3 on a match;
 * any other item posts the same code again. The SmsReceiver, built with this activity, is
 * registered for the "sms" action only between onResume and onPause.
 */
package com.mivezo.signup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.MenuCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mivezo.ui.R;

import java.security.SecureRandom;

import unnamed.DialogHelper;
import unnamed.SmsReceiver;
import unnamed.SmsSendResponseHandler;
import unnamed.SmsSendLogHandler;

public class SMS_Varification extends ActionBarActivity  {
	/**
	 * Declare Objects
	 */
	public EditText codeInput;
	TextView messageView;
	public ProgressDialog progressDialog;
	String mobileNo, fullNumber;
	String countryCode;
	public String tag = SMS_Varification.class.getSimpleName(), smsText;
	/**
	 * Set once in onCreate; both the check and the re-send reuse it rather than drawing a new
	 * code.
	 */
	String sentCode = null;
	String smsUrl = "";
	BroadcastReceiver smsReceiver = new SmsReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_varification);
		/*
		 * Initialize UI Component
		 */
		messageView = (TextView) findViewById(R.id.txt_sms_message);
		codeInput = (EditText) findViewById(R.id.txt_varification_code);
		/*
		 * Get data from previous Screen
		 */
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mobileNo = extras.getString("mobileno");
			countryCode = extras.getString("country_code");
			// Joins the extras with no separator, so "91" and "9876543210" give "919876543210",
			// which the second gateway receives with a leading plus.
			fullNumber = countryCode + "" + mobileNo; 
		}
		messageView.setText(Html.fromHtml(String.format(
				getResources().getString(R.string.we_sent_sms),
				String.valueOf(fullNumber))));
		/*
		 * Generate Verification Code
		 */
		SecureRandom random = new SecureRandom();
		// nextInt(10000) yields 0 to 9999 and %04d pads to four digits, so 42 becomes "0042"; the
		// zeros matter because the check compares strings.
		sentCode = String.format("%04d", random.nextInt(10000));
		/*
		 * Send SMS to Mobile Number
		 */
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// The value "-1" selects the first gateway, which takes username, password and the bare
		// mobile number; any other value uses Basic authentication and the full number.
		if (countryCode.equals("-1")) {
			params.put("username", getString(R.string.sms_apple_username));
			params.put("password", getString(R.string.sms_apple_password));
			params.put("sender", "NFCHAT");
			params.put("sendto", "" + mobileNo);
			params.put("message", "MiveZo verification code " + sentCode);
			
			smsUrl = "http://smsapple.in/api/swsend.asp";
			
		}
		else 
		{
			smsUrl = getString(R.string.twilio_url);
			// NO_WRAP keeps the Base64 output on one line, since a line break inside the
			// Authorization header value would break the header.
			String credentials = Base64.encodeToString((getString(R.string.twilio_credentials)).getBytes(), Base64.NO_WRAP);
			client.addHeader("Authorization", "Basic " + credentials);
			params.put("From", getString(R.string.twilio_from));
			params.put("To", "+"+fullNumber);
			params.put("Body", "MiveZo verification code " + sentCode);
		}
		// Indeterminate dialog held in a public field; the activity goes to SmsSendResponseHandler
		// together with the main looper.
		progressDialog = ProgressDialog.show(this,
				getResources()
						.getString(R.string.please_wait_while_detecting_verification_code),
				getResources().getString(R.string.loading), true);
		progressDialog.show();
		
		client.post(smsUrl, params, new SmsSendResponseHandler(this,
				Looper.getMainLooper()));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuCompat.setShowAsAction(
				menu.add(0, Menu.FIRST, Menu.FIRST, "RE-SEND"),
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuCompat.setShowAsAction(
				menu.add(0, Menu.FIRST + 1, Menu.FIRST + 1, "Next"),
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((item.getItemId() == Menu.FIRST + 1)) {
			// Trimming lets surrounding spaces still match, so " 0042 " passes against "0042".
			if (codeInput.getText().toString().trim().equals(sentCode)) {
				Intent intent = new Intent(this, signup_3.class);
				intent.putExtra("mobileno", mobileNo);
				intent.putExtra("country_code", countryCode);
				startActivity(intent);
				finish();
			} else {
				new DialogHelper().showDialog(SMS_Varification.this, getResources().getString(R.string.sorry_you_have_entered_wrong_pin),true);

			}
		} else {
			// Re-send the same verification code
			RequestParams params = new RequestParams();
			AsyncHttpClient client = new AsyncHttpClient();
			// On re-send the "-1" case uses a different endpoint and parameter names than the
			// first send, and its number carries the country code with a plus.
			if (countryCode.equals("-1")) {
				smsUrl = "http://api.clickatell.com/http/sendmsg";
				params.put("user", "example_user");
				params.put("password", "YOUR_CLICKATELL_PASSWORD");
				params.put("api_id", "YOUR_CLICKATELL_API_ID");
				params.put("To", "+" + fullNumber);
				params.put("text", "MiveZo verification code " + sentCode);
			}
			else 
			{
				smsUrl = getString(R.string.twilio_url);
				String credentials = Base64.encodeToString((getString(R.string.twilio_credentials)).getBytes(), Base64.NO_WRAP);
				client.addHeader("Authorization", "Basic " + credentials);
				params.put("From", getString(R.string.twilio_from));
				params.put("To", "+"+fullNumber);
				params.put("Body", "MiveZo verification code " + sentCode);
			}
			// Re-send responses go to SmsSendLogHandler instead, and no progress dialog is shown.
			client.post(smsUrl, params,
					new SmsSendLogHandler(this, Looper.getMainLooper()));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is not left registered while
		// paused.
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sms");
		
		registerReceiver(smsReceiver, filter);
		super.onResume();
	}
	
}
