/*
 * Static helpers shared by the signup tests, holding no state beyond the SMS log path. reset
 * clears MiveZoService's static connection and the saved user. startService waits for a connected
 * service, which need not be authenticated yet. waitForNext and dialogShows watch screens through
 * Robolectric shadows. smsTo and waitForSms read the SMS log file written by the stub gateway.
 */
package com.mivezo.signup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the sign-in and sign-up tests share: a start without what earlier tests left in static
 * fields, the service as signin starts it, the screen a screen opened, the dialog it shows, and
 * the messages the SMS gateway stand-in recorded.
 */
final class SignupSupport {
	/**
	 * Each line of the log has four tab-separated fields, with the number second and the body
	 * last.
	 */
	static final Path SMS_LOG = Paths.get("/tmp/mivezo-stubs/data/sms.log");

	private SignupSupport() {
	}

	/** A new install: no service connection and no user left over from an earlier test. */
	static void reset() {
		if (MiveZoService.connection != null) {
			MiveZoService.connection.disconnect();
			MiveZoService.connection = null;
		}
		// Clears the saved user so the next launch finds nobody signed in.
		MiveZoApplication.saveLoggedInUser(null);
	}

	/** Starts the service (as signin does) and waits until its connection is up. */
	static void startService() throws Exception {
		TestSupport.startService(MiveZoService.class);
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isConnected(), 20000));
	}

	/** Waits until the activity has started one of the type; gives its intent. */
	static Intent waitForNext(Activity from, Class<? extends Activity> type) throws Exception {
		assertTrue("no " + type.getSimpleName() + " started", TestSupport.waitFor(() -> {
			// Peeks rather than takes, so an intent of another type stays queued and polling goes
			// on; only a match is then taken below.
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(type.getName());
		}, 30000));
		return shadowOf(from).getNextStartedActivity();
	}

	/** Whether the dialog on screen shows the string. */
	static boolean dialogShows(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null", which does not equal the string.
		return dialog != null && dialog.isShowing() && RuntimeEnvironment.getApplication()
				.getString(message).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** The bodies of the SMS the gateway stand-in recorded for the number ("+" and digits). */
	static List<String> smsTo(String number) throws Exception {
		List<String> bodies = new java.util.ArrayList<String>();
		if (Files.exists(SMS_LOG)) {
			for (String line : Files.readAllLines(SMS_LOG, StandardCharsets.UTF_8)) {
				// Splits into at most 4 fields so tabs inside the body stay in it; shorter lines
				// are skipped.
				String[] fields = line.split("\t", 4);
				if (fields.length == 4 && fields[1].equals(number)) {
					bodies.add(fields[3]);
				}
			}
		}
		return bodies;
	}

	/** Waits for the count-th SMS to the number; gives its body. */
	static String waitForSms(String number, int count) throws Exception {
		assertTrue("no SMS to " + number, TestSupport.waitFor(() -> smsTo(number).size() >= count, 20000));
		// count is 1-based: count 1 gives the first SMS.
		return smsTo(number).get(count - 1);
	}
}
