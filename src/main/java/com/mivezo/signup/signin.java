package com.mivezo.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.Locale;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.AccountCredentials;
import unnamed.ConnectionThreadStarter2;
import unnamed.Country;
import unnamed.CountryAdapter;
import unnamed.CountryCodeHelper;
import unnamed.CountrySelectionListener;
import unnamed.DialogHelper;
import unnamed.ForgotPasswordClickListener;
import unnamed.MessageEncoder;
import unnamed.MiveZoServiceConnection2;
import unnamed.PasswordMismatchRunnable;
import unnamed.RegisterCheckResponseHandler;
import unnamed.SigninHandlerCallback;
import unnamed.SigninRunnable;
import unnamed.ToastHelper;

/**
 * Sign-in: country and phone number, then a register check on the web service. A new number goes
 * on to SMS verification; a registered one gets the password field and logs in on the service's
 * connection.
 */
public class signin extends ActionBarActivity implements OnClickListener {
	/**
	 * Declare Objects
	 */
	public EditText countryInput, mobileField, passwordField;
	public Button submitButton;
	public LinearLayout formLayout, loginLayout;
	Spinner countrySpinner;
	public ProgressDialog progressDialog;
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	public String logTag = signin.class.getSimpleName();

	/** Set once the register check answered that the number has an account. */
	public boolean registered = false;

	public ArrayList<Country> countries;
	public CountryCodeHelper countryCodeHelper;
	public int countryId;
	/** Dialling code of the selected country, handed to SMS verification. */
	public static String dialCode;
	public String countryIso;
	public String countryCodeValue;

	public MiveZoService chatService;
	public AbstractXMPPConnection xmppConnection;
	ServiceConnection serviceConnection = new MiveZoServiceConnection2(this);
	boolean isBound = false;

	/** The log-in runs on its own thread, started through the handler. */
	Handler handler;
	Handler.Callback handlerCallback = new SigninHandlerCallback(this);
	Runnable connectTask = new ConnectionThreadStarter2(this);
	public Runnable connectionRunnable = new SigninRunnable(this);
	public Thread connectionThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		/*
		 * Initialize UI Component
		 */
		countrySpinner = (Spinner) findViewById(R.id.spn_country);
		countryInput = (EditText) findViewById(R.id.txt_country_code);
		mobileField = (EditText) findViewById(R.id.txt_mobile_no);
		passwordField = (EditText) findViewById(R.id.txt_password);
		formLayout = (LinearLayout) findViewById(R.id.ll_password);
		loginLayout = (LinearLayout) findViewById(R.id.ll_login);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		findViewById(R.id.txt_forgot_password).setOnClickListener(
				new ForgotPasswordClickListener(this));

		preferences = getSharedPreferences(MiveZoApplication.getPreferencesName(), MODE_PRIVATE);
		editor = preferences.edit();
		handler = new Handler(handlerCallback);

		/*
		 * Country list; the SIM's country (else the locale's) is selected first
		 */
		countryCodeHelper = new CountryCodeHelper(getResources());
		countries = countryCodeHelper.countries;
		countrySpinner.setAdapter(new CountryAdapter(this, R.layout.country_list_item,
				countries, getResources()));
		countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
		String iso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getSimCountryIso();
		if (iso == null || iso.length() == 0) {
			iso = Locale.getDefault().getCountry();
		}
		int position = countryCodeHelper.indexOf(iso);
		if (position >= 0) {
			countrySpinner.setSelection(position);
		}

		/*
		 * The service makes the connection the log-in uses
		 */
		Intent intent = new Intent(this, MiveZoService.class);
		startService(intent);
		isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		super.onDestroy();
	}

	/**
	 * Before the check: asks the web service whether the number is registered. After it: logs in
	 * with the typed password.
	 */
	@Override
	public void onClick(View v) {
		if (mobileField.getText().toString().trim().equals("")) {
			new DialogHelper().showDialog(this,
					getResources().getString(R.string.please_enter_mobile_number), true);
			return;
		}
		if (!MiveZoApplication.isNetworkAvailable()) {
			ToastHelper.showToast(this, getResources().getString(R.string.no_internet_connection));
			return;
		}
		if (!registered) {
			// jid is country code, mobile number and domain joined with no separators.
			RequestParams params = new RequestParams();
			params.put("jid", countryInput.getText().toString() + mobileField.getText().toString()
					+ MiveZoApplication.getJidSuffix());
			MessageEncoder.createClient(getApplicationContext()).post(
					getString(R.string.webservice_host) + getString(R.string.register_check_webservice),
					params, new RegisterCheckResponseHandler(this, Looper.getMainLooper()));
		} else if (passwordField.getText().toString().equals("")) {
			new DialogHelper().showDialog(this,
					getResources().getString(R.string.please_enter_password), true);
		} else {
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
					getResources().getString(R.string.loading), true);
			handler.removeCallbacks(connectTask);
			handler.post(connectTask);
		}
	}

	/**
	 * Logs in on the service's connection (connection thread). On success the account is stored,
	 * the service's session set up and the restore screen opened; any failure shows the mismatch
	 * dialog.
	 */
	public final void connect() {
		String userName = countryInput.getText().toString() + mobileField.getText().toString();
		String password = passwordField.getText().toString();
		try {
			if (xmppConnection == null) {
				xmppConnection = MiveZoService.getConnection();
			}
			if (!xmppConnection.isConnected()) {
				xmppConnection.connect();
			}
			xmppConnection.login(userName, password, "Messnger");

			AccountCredentials account = new AccountCredentials();
			account.username = userName;
			account.password = password;
			MiveZoApplication.getDataManager().saveAccount(account);
			MiveZoApplication.saveLoggedInUser(userName);
			// "pin": the account is set up (the base activities require it); chat locks check it.
			MiveZoApplication.getPreferencesEditor().putString("pin", password).commit();
			if (chatService != null) {
				chatService.initSession();
			}
			progressDialog.dismiss();
			startActivity(new Intent(this, Restore_Backup.class));
			finish();
		} catch (Exception e) {
			// The server takes no second log-in on a stream that refused one: the next try connects anew.
			if (xmppConnection != null) {
				xmppConnection.disconnect();
			}
			progressDialog.dismiss();
			runOnUiThread(new PasswordMismatchRunnable(this));
		}
	}
}
