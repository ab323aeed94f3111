package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.signup.signup_3;
import com.mivezo.ui.R;

import java.util.Iterator;

import org.acra.ACRA;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.ReportedData.Row;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;

/**
 * Checks on a background thread whether the typed email is already registered, using a user search
 * against the server's "vjud." search service. The answer is left in emailFound.
 */
public final class EmailSearchTask extends
		AsyncTask<Object, Object, String> {
	final signup_3 signupActivity;
	public Boolean emailFound;

	public EmailSearchTask(signup_3 activity) {
		super();
		signupActivity = activity;
		emailFound = false;
	}

	/**
	 * Runs on the UI thread. With no match the signup goes on with NoEmailSignupTask. With a match
	 * a dialog is shown and the progress dialog is cancelled. A search that threw leaves
	 * emailFound false, so the signup also goes on.
	 */
	@Override
	protected final void onPostExecute(String s) {
		super.onPostExecute(s);
		if (!emailFound) {
			new NoEmailSignupTask(signupActivity).execute(new String[0]);
		} else {
			DialogHelper d = new DialogHelper();
			d.showDialog(
					signupActivity,
					signupActivity.getResources().getString(R.string.email_already_exist), true);
			signupActivity.progressDialog.cancel();
		}

	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final String doInBackground(Object... params) {
		return searchUser();
	}

	/**
	 * Always returns null because the result is carried in emailFound. Any exception ends the
	 * search and is reported to ACRA.
	 */
	private String searchUser() {
		try {
			// A failed connect is reported and swallowed, and the search below is still tried.
			try {
				// The search service answers logged-in users only, and a new user has no account
				// yet: the search gets a connection of its own, logged in anonymously, that the
				// disconnect below ends. (Once logged in, a connection logs in again on each later
				// connect, so the one the account is registered on must stay clear of it.)
				if (!signupActivity.connection.isAuthenticated()) {
					signupActivity.connection = new XMPPTCPConnection(
							(XMPPTCPConnectionConfiguration) signupActivity.connection.getConfiguration());
					signupActivity.connection.connect();
					signupActivity.connection.login();
				}
				if (!signupActivity.connection.isConnected()) {
					signupActivity.connection.connect();
				}

			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();

			}

			UserSearchManager search = new UserSearchManager(signupActivity.connection);
			// The search service is the service name with "vjud." in front, e.g.
			// "vjud.example.org" for "example.org".
			Form searchForm = search.getSearchForm("vjud." + signupActivity.connection.getServiceName());
			Form answerForm = searchForm.createAnswerForm();
			answerForm.setAnswer("email", signupActivity.txtEmail.getText().toString().trim());
			ReportedData data = search.getSearchResults(answerForm, "vjud." + signupActivity.connection.getServiceName());

			if (data.getRows() != null) {
				for (Row row : data.getRows()) {
					// Only the first jid of a row counts; the server's admin account is ignored
					Iterator<?> iterator = row.getValues("jid").iterator();
					if (iterator.hasNext()
							&& !iterator.next().toString()
									.equals("admin" + MiveZoApplication.getJidSuffix())) {
						emailFound = true;
					}
				}
			}

			// Reached only when the search finished without an exception.
			signupActivity.connection.disconnect();
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		return null;
	}
}
