/*
 * onPreExecute copies password, name and e-mail from the signup screen on the UI thread.
 * doInBackground does the network work with those copies, and onPostExecute, back on the UI
 * thread, dismisses the progress dialog and either moves on or shows a retry dialog. The account
 * must be created before login, and login must come before the vCard save. The account is stored
 * and the service's session started only after every server step succeeds; any exception returns
 * false.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.Contact_Sync_Service;
import com.mivezo.service.MiveZoService;
import com.mivezo.signup.signup_3;
import com.mivezo.ui.R;
import com.mivezo.ui.TabsExample;

import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Creates the XMPP account of the signup screen on the service's connection (user name: country
 * code and number), logs in, saves name, e-mail and picture in its vCard and stores the account.
 * Then the contact sync and the main screen start; a failure shows a dialog.
 */
public final class NoEmailSignupTask extends AsyncTask<String, Object, Boolean> {
	final signup_3 signupActivity;
	/**
	 * Set in onPreExecute; the background work reads only these copies, never the views.
	 */
	String password, name, email;

	public NoEmailSignupTask(signup_3 activity) {
		super();
		signupActivity = activity;
	}

	/** The typed values are read on the UI thread. */
	@Override
	protected final void onPreExecute() {
		password = signupActivity.txtProfilePassword.getText().toString();
		name = signupActivity.txtName.getText().toString().trim();
		email = signupActivity.txtEmail.getText().toString().trim();
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		try {
			// The service's connection (initSession works on it); EmailSearchTask's search ran on
			// a connection of its own.
			AbstractXMPPConnection connection = MiveZoService.getConnection();
			if (!connection.isConnected()) {
				// A service connection that is already connected is reused; otherwise it connects
				// here, before registration.
				connection.connect();
			}
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("name", name);
			// An empty e-mail is left out of the registration attributes and of the vCard rather
			// than sent blank.
			if (!email.equals("")) {
				attributes.put("email", email);
			}
			AccountManager.getInstance(connection).createAccount(signupActivity.fullNumber,
					password, attributes);
			connection.login(signupActivity.fullNumber, password, "Messnger");

			VCard vCard = new VCard();
			vCard.setFirstName(name);
			if (!email.equals("")) {
				vCard.setEmailWork(email);
			}
			vCard.setAvatar(signupActivity.profilePicBytes);
			// The vCard's jid is the number followed by the application's jid suffix.
			vCard.setJabberId(signupActivity.fullNumber + MiveZoApplication.getJidSuffix());
			VCardManager.getInstanceFor(connection).saveVCard(vCard);

			// The account row keeps username, password, name, e-mail and picture; the logged-in
			// user and the cached profile values follow, so the rest of the app sees the new
			// account.
			AccountCredentials account = new AccountCredentials();
			account.username = signupActivity.fullNumber;
			account.password = password;
			account.firstName = name;
			account.email = email;
			account.avatar = signupActivity.profilePicBytes;
			MiveZoApplication.getDataManager().saveAccount(account);
			MiveZoApplication.saveLoggedInUser(account.username);
			// "pin": the account is set up (the base activities require it); chat locks check it.
			MiveZoApplication.getPreferencesEditor().putString("pin", password).commit();
			MiveZoApplication.setFirstName(name);
			MiveZoApplication.setEmail(email);
			MiveZoApplication.setAvatar(account.avatar);

			// The service connected without an account; its session starts now.
			if (signupActivity.service != null) {
				signupActivity.service.initSession();
			}
			return true;
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean created) {
		super.onPostExecute(created);
		// The progress dialog is dismissed on both outcomes.
		signupActivity.progressDialog.dismiss();
		if (created) {
			// Contact sync starts before the main screen opens, and the signup screen is finished
			// so Back does not return to it.
			signupActivity.startService(new Intent(signupActivity, Contact_Sync_Service.class));
			signupActivity.startActivity(new Intent(signupActivity, TabsExample.class));
			signupActivity.finish();
		} else {
			new DialogHelper().showDialog(signupActivity,
					signupActivity.getResources().getString(R.string.please_try_again), true);
		}
	}
}
