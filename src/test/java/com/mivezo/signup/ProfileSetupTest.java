/*
 * Drives signup_3, the profile step after SMS verification, against the local server. setUp
 * connects the service, opens the screen with the extras it reads and waits for the screen's
 * connection. Each test then fills the form and checks either the created account and its vCard,
 * or the refusal. pickPhoto serves the gallery through a content resolver cursor and runs the real
 * CropImage screen, passing each result back to signup_3 in the order the screen asks for them.
 */
package com.mivezo.signup;

import static com.mivezo.signup.SignupSupport.dialogShows;
import static com.mivezo.signup.SignupSupport.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.mivezo.TestSupport;
import com.mivezo.crop.CropImage;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.R;
import com.mivezo.ui.TabsExample;

import java.io.File;
import java.io.FileOutputStream;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {
	String user;
	signup_3 screen;

	/** signup_3 as SMS verification opens it for a new number, the service running as signin started it. */
	@Before
	public void setUp() throws Exception {
		SignupSupport.reset();
		user = TestSupport.newUserName();
		SignupSupport.startService();
		// The user name without its first character goes in as the number, with country code "1",
		// so code and number together give the account name back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), signup_3.class)
				.putExtra("mobileno", user.substring(1)).putExtra("country_code", "1");
		screen = Robolectric.buildActivity(signup_3.class, intent).setup().get();
		assertTrue(TestSupport.waitFor(() -> screen.connection != null, 5000));
	}

	/** Picks a 600x400 picture in the gallery, crops it in CropImage and hands the result back. */
	void pickPhoto() throws Exception {
		// A 600x400 PNG in the cache dir; the cursor below gives its path to the screen as the
		// picked gallery file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		// A minimal cursor: every column index is 0 and every string is the file path, so
		// whichever column the screen reads, it gets the PNG.
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			@Override
			public void close() {
			}
		});

		// Tapping the picture must start an ACTION_PICK for a result.
		screen.findViewById(R.id.img_profile_pic).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Delivers the gallery uri as the pick result; the screen is expected to start CropImage
		// from it.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		IntentForResult toCrop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), toCrop.intent.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, toCrop.intent).setup().get();
		// The crop highlight is set up asynchronously, and save is pressed only once it exists.
		assertTrue(TestSupport.waitFor(() -> CropImage.getCropView(crop).highlight != null, 5000));
		crop.findViewById(R.id.btn_save).performClick();
		assertTrue(crop.isFinishing());
		// CropImage's own result code and intent are handed back, as the system would hand them.
		shadowOf(screen).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(),
				shadowOf(crop).getResultIntent());
	}

	/**
	 * Name, photo, a free e-mail (checked on the server) and password create the XMPP account
	 * with its vCard, log the service in, open the main screen; the next start goes straight there.
	 */
	@Test
	public void newProfileCreatesTheAccountAndOpensTheMainScreen() throws Exception {
		pickPhoto();
		// Non-null bytes show the screen took in the crop result.
		assertNotNull(screen.profilePicBytes);
		screen.txtName.setText("Ann Test");
		// Built from the unique user name, so no other account holds this e-mail.
		screen.txtEmail.setText("u" + user + "@example.org");
		screen.txtProfilePassword.setText(TestSupport.PASSWORD);
		screen.findViewById(R.id.btn_register).performClick();
		waitForNext(screen, TabsExample.class);

		assertTrue(MiveZoService.connection.isAuthenticated());
		// The resource after "/" is dropped so only the bare JID is compared.
		assertEquals(user + "@localhost", MiveZoService.connection.getUser().split("/")[0]);
		XMPPTCPConnection peer = TestSupport.connect(user);
		VCard vCard = VCardManager.getInstanceFor(peer).loadVCard();
		peer.disconnect();
		assertEquals("Ann Test", vCard.getFirstName());
		assertEquals("u" + user + "@example.org", vCard.getEmailWork());
		assertTrue(vCard.getAvatar().length > 0);

		// A second launch goes straight to the main screen, the new user now being saved.
		assertEquals(TabsExample.class, LauncherTest.launch().getClass());
	}

	/** An e-mail that another account's vCard holds is refused (vjud search); no account is made. */
	@Test
	public void takenEmailIsRefused() throws Exception {
		String email = "u" + user + "@example.org";
		XMPPTCPConnection other = TestSupport.newAccount(TestSupport.newUserName());
		VCard vCard = new VCard();
		// Another account's vCard holds the same address as its home e-mail, which the check has
		// to find.
		vCard.setEmailHome(email);
		VCardManager.getInstanceFor(other).saveVCard(vCard);
		other.disconnect();

		screen.txtName.setText("Ann Test");
		screen.txtEmail.setText(email);
		screen.txtProfilePassword.setText(TestSupport.PASSWORD);
		screen.findViewById(R.id.btn_register).performClick();
		assertTrue(TestSupport.waitFor(() -> dialogShows(R.string.email_already_exist), 20000));
		// No activity was started, so the screen stayed on the form.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
