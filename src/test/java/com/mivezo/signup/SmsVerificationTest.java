/*
 * Drives the SMS verification screen under Robolectric while the code is really sent to the user's
 * number. setUp opens the screen for a fresh user, SignupSupport.waitForSms reads what was sent,
 * and the tests answer either with a built SMS-DELIVER broadcast or by typing into codeInput.
 * Menu.FIRST acts as RE-SEND and Menu.FIRST + 1 as Next. Both tests wait for the first SMS before
 * acting, so the code exists before anything uses it.
 */
package com.mivezo.signup;

import static com.mivezo.signup.SignupSupport.dialogShows;
import static com.mivezo.signup.SignupSupport.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.mivezo.TestSupport;
import com.mivezo.ui.R;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SmsVerificationTest {
	static final String PREFIX = "MiveZo verification code ";

	String user;
	SMS_Varification screen;

	/** SMS verification as signin opens it for a new number ("1" and the rest). */
	@Before
	public void setUp() {
		SignupSupport.reset();
		user = TestSupport.newUserName();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMS_Varification.class)
				.putExtra("mobileno", user.substring(1)).putExtra("country_code", "1");
		screen = Robolectric.buildActivity(SMS_Varification.class, intent).setup().get();
	}

	/** An SMS-DELIVER PDU (GSM 7-bit alphabet, ASCII letters and digits only) from the number. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre
		out.write(0x04); // SMS-DELIVER
		out.write(from.length());
		out.write(0x91); // international
		for (int i = 0; i < from.length(); i += 2) {
			// Digits go in swapped pairs, low nibble first, and an odd count pads the last high
			// nibble with 0xF; "15550000000" (11 digits) gives 0x51, 0x55, 0x00, 0x00, 0x00, 0xF0.
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (from.charAt(i) - '0'));
		}
		out.write(0); // protocol
		out.write(0); // 7-bit alphabet
		out.write(new byte[] { 0x62, 0x10, 0x10, 0, 0, 0, 0 }, 0, 7); // time stamp
		// The length byte counts characters (septets), not the packed bytes that follow.
		out.write(text.length());
		int bits = 0, buffer = 0;
		for (char c : text.toCharArray()) {
			// Each character adds 7 bits above those still buffered, and every full byte is
			// written low end first; "AB" writes 0x41 after the second character, and the leftover
			// 0x21 is written below.
			buffer |= (c & 0x7f) << bits;
			for (bits += 7; bits >= 8; bits -= 8, buffer >>>= 8) {
				out.write(buffer & 0xff);
			}
		}
		if (bits > 0) {
			out.write(buffer);
		}
		return out.toByteArray();
	}

	/** The code the gateway sent arrives by SMS, fills the field, and Next opens signup_3. */
	@Test
	public void codeFromTheIncomingSmsPasses() throws Exception {
		String body = SignupSupport.waitForSms("+" + user, 1);
		// Fails, showing the body, unless it is PREFIX followed by exactly four digits.
		assertTrue(body, body.matches(PREFIX + "\\d{4}"));
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new byte[][] { pdu("15550000000", body) }).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// The screen must read the broadcast itself and fill codeInput with just the four digits
		// within five seconds.
		assertTrue(TestSupport.waitFor(() -> screen.codeInput.getText().toString()
				.equals(body.substring(PREFIX.length())), 5000));

		screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		Intent next = waitForNext(screen, signup_3.class);
		assertEquals(user.substring(1), next.getStringExtra("mobileno"));
		assertEquals("1", next.getStringExtra("country_code"));
	}

	/** RE-SEND sends the same code again; a typed code that differs shows the dialog and stays. */
	@Test
	public void resendKeepsTheCodeAndAWrongCodeIsRefused() throws Exception {
		String code = SignupSupport.waitForSms("+" + user, 1).substring(PREFIX.length());
		screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		// Called with 2 after RE-SEND, the second text to the number must carry the same code as
		// the first.
		assertEquals(PREFIX + code, SignupSupport.waitForSms("+" + user, 2));

		// Picks a code that cannot equal the one sent, whatever it was.
		screen.codeInput.setText(code.equals("0000") ? "0001" : "0000");
		screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		assertTrue(dialogShows(R.string.sorry_you_have_entered_wrong_pin));
		// Refusal means that Next started no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
