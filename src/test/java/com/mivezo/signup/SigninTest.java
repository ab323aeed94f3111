/*
 * Tests the signin screen. openSignin connects the service and waits for the locale's country code
 * to fill in. checkRegistered types a number and waits for the password field that a known number
 * brings up. From there the tests cover going on to SMS verification, a wrong and then a right
 * password, matching local-form phone contacts after log-in, and the forgot-password SMS. reset()
 * runs before each test so no earlier user or connection is left.
 */
package com.mivezo.signup;

import static com.mivezo.signup.SignupSupport.dialogShows;
import static com.mivezo.signup.SignupSupport.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.ContactSyncTest;
import com.mivezo.service.PhoneBook;
import com.mivezo.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountCredentials;
import unnamed.AppConfig;
import unnamed.Contact;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

	@Before
	public void setUp() {
		SignupSupport.reset();
	}

	/** signin as I_agree opens it, the service running, the country of the locale (US, "1") chosen. */
	static signin openSignin() throws Exception {
		SignupSupport.startService();
		signin screen = Robolectric.buildActivity(signin.class).setup().get();
		// The country field fills in after the screen starts, so it is polled before its value is
		// checked.
		assertTrue(TestSupport.waitFor(() -> screen.countryInput.getText().length() > 0, 5000));
		assertEquals("1", screen.countryInput.getText().toString());
		return screen;
	}

	/** signin with the number ("1" and the rest) typed and checked: the log-in form showing. */
	static signin checkRegistered(String user) throws Exception {
		signin screen = openSignin();
		// Drops the first character of the user name; with code "1" chosen, the two together give
		// the account name.
		screen.mobileField.setText(user.substring(1));
		screen.submitButton.performClick();
		// The password field becomes visible only after the number has been checked, which may
		// take up to 20 seconds.
		assertTrue(TestSupport.waitFor(() -> screen.passwordField.isShown(), 20000));
		return screen;
	}

	/** A number the server does not know, in the country chosen from the list, goes on to SMS verification. */
	@Test
	public void newNumberGoesToSmsVerification() throws Exception {
		String number = TestSupport.newUserName().substring(1);
		signin screen = openSignin();
		Spinner countries = (Spinner) screen.findViewById(R.id.spn_country);
		// Selecting GB must switch the code field to "44"; the wait covers the spinner's callback.
		countries.setSelection(screen.countryCodeHelper.indexOf("GB"));
		assertTrue(TestSupport.waitFor(() -> screen.countryInput.getText().toString().equals("44"), 5000));
		screen.mobileField.setText(number);
		screen.submitButton.performClick();
		Intent next = waitForNext(screen, SMS_Varification.class);
		// Number and chosen code are passed on as extras.
		assertEquals(number, next.getStringExtra("mobileno"));
		assertEquals("44", next.getStringExtra("country_code"));
		assertTrue(screen.isFinishing());
	}

	/** A registered number gets the log-in form; a wrong password is refused, the right one logs in. */
	@Test
	public void registeredNumberLogsInWithItsPassword() throws Exception {
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		signin screen = checkRegistered(user);

		// A wrong password first: its error dialog must show before the right one is tried on the
		// same screen.
		screen.passwordField.setText("wrong");
		screen.submitButton.performClick();
		assertTrue(TestSupport.waitFor(() -> dialogShows(R.string.phoneno_or_password_not_matched), 20000));

		screen.passwordField.setText(TestSupport.PASSWORD);
		screen.submitButton.performClick();
		waitForNext(screen, Restore_Backup.class);
		assertEquals(user, MiveZoApplication.getUserName());
		// The first stored account entry must carry this user name.
		assertEquals(user, ((AccountCredentials) MiveZoApplication.getDataManager().getAccounts().get(0)).username);
	}

	/**
	 * A registered number logs in on a new install, and a phone contact saved in local form
	 * is matched with the chosen country's code.
	 */
	@Test
	public void logInKeepsTheCountryForLocalNumbers() throws Exception {
		String friend = TestSupport.newUserName();
		ContactSyncTest.appUser(friend).disconnect();
		// Writes the friend's number in local form: for a name like 12125550100 this gives "(212)
		// 555-0100". Only the country code chosen at sign-in can make it match the account.
		PhoneBook.install().add("Friend", "(" + friend.substring(1, 4) + ") " + friend.substring(4, 7)
				+ "-" + friend.substring(7));
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		signin screen = checkRegistered(user);
		screen.passwordField.setText(TestSupport.PASSWORD);
		screen.submitButton.performClick();
		Restore_Backup restore = Robolectric.buildActivity(Restore_Backup.class,
				waitForNext(screen, Restore_Backup.class)).setup().get();

		// Declines the backup restore; contact sync is then checked through the started services.
		restore.findViewById(R.id.btn_no).performClick();
		ContactSyncTest.runStartedServices();
		// The synced flag marks the end of contact sync, after which the contact's record is read.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getPreferences()
				.getBoolean(AppConfig.CONTACTS_SYNCED, false), 20000));
		Contact contact = MiveZoApplication.getDataManager().getContact(friend + "@localhost");
		assertEquals("Friend", contact.getName());
		assertEquals(1, contact.getType());
	}

	/** Forgot password has the web service SMS the password; a second request within 5 minutes is held back. */
	@Test
	public void forgotPasswordSendsItBySmsOnceIn5Minutes() throws Exception {
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		signin screen = checkRegistered(user);

		screen.findViewById(R.id.txt_forgot_password).performClick();
		assertTrue(TestSupport.waitFor(() -> dialogShows(R.string.you_will_recieve_sms), 20000));
		// Reads the first SMS logged for "+" followed by the user name.
		String body = SignupSupport.waitForSms("+" + user, 1);
		assertTrue(body, body.startsWith("Your password is "));

		// A second tap within 5 minutes must give a toast instead of a new request.
		screen.findViewById(R.id.txt_forgot_password).performClick();
		assertEquals(screen.getString(R.string.password_already_send_on_your_mobile_number),
				ShadowToast.getTextOfLatestToast());
		// Gives any second SMS time to be logged, so the count of 1 means something.
		Thread.sleep(1000);
		assertEquals(1, SignupSupport.smsTo("+" + user).size());
	}
}
