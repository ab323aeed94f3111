/*
 * Runs the full backup and restore round trip. A chat is seeded into the database and backed up
 * from Chat_Settings, then the database is deleted to mimic a fresh install. A restore screen is
 * then driven until it finishes and starts TabsExample. Each test gets a new temporary directory
 * under the drive.folder property and deletes BackupManager's local file, so a backup from an
 * earlier test cannot satisfy a later restore. assertRestored checks both the restored database
 * and the chat list cursor that the new main screen shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.Chat_Settings;
import com.mivezo.signup.Restore_Backup;
import com.mivezo.signup.Restore_Backup_Cloud;
import com.mivezo.ui.R;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.TabsExample;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Backups made in Chat_Settings (to the phone, and to the Drive stand-in's folder) restored on a
 * fresh install through Restore_Backup and Restore_Backup_Cloud, the screens sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own user and friend, and
	 * freshInstall signs the same user back in.
	 */
	String user = TestSupport.newUserName();
	String friend = TestSupport.newUserName() + "@localhost";

	@Before
	public void emptyDrive() throws Exception {
		// Every test gets a new empty temporary directory under drive.folder and the local backup
		// file is removed, so no backup from an earlier test is found.
		System.setProperty("drive.folder", Files.createTempDirectory("drive").toString());
		BackupManager.getBackupFile().delete();
		TestSupport.signIn(user);
	}

	/** What the old install keeps of a chat: the contact and its message, as ChatSession stores them. */
	void chatWithFriend() {
		Contact contact = new Contact();
		contact.setJid(friend);
		contact.setName("Old friend");
		contact.setRegistered(1);
		// Name and type 1 are checked again after the restore, so they must survive the round
		// trip.
		contact.setType(1);
		MiveZoApplication.getDataManager().addContact(contact);
		ChatMessage message = new ChatMessage();
		message.jid = friend;
		message.senderJid = friend;
		message.direction = 1;
		message.packetId = "kept-1";
		message.body = "kept message";
		message.timestamp = System.currentTimeMillis();
		MiveZoApplication.getDataManager().insertMessage(message);
	}

	/** Backs up through the Chat_Settings entry; true once the screen says it is done. */
	static boolean backUp(String key, String done) throws Exception {
		Chat_Settings settings = Robolectric.buildActivity(Chat_Settings.class).setup().get();
		// Clicking the preference named by key ("backup" for the phone, "cloud_backup" for the
		// folder) starts the backup; completion is awaited as a toast beginning with done, for up
		// to 20000.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
		return TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(done), 20000);
	}

	/** A new install: no database, signed in as sign-in leaves it. */
	void freshInstall() {
		// Closing the store first lets its file be deleted; after signing in again, the assertNull
		// confirms the friend is gone.
		MiveZoApplication.getDataManager().close();
		RuntimeEnvironment.getApplication().deleteDatabase(ChatDataManager.DB_NAME);
		TestSupport.signIn(user);
		assertNull(MiveZoApplication.getDataManager().getContact(friend));
	}

	/** The chat came back and the main screen opened, listing it with its last message. */
	void assertRestored(Activity restore) throws Exception {
		// The restore screen finishes itself once done, and the activity it started must be
		// TabsExample.
		assertTrue(TestSupport.waitFor(() -> restore.isFinishing(), 20000));
		Intent next = shadowOf(restore).getNextStartedActivity();
		assertEquals(TabsExample.class.getName(), next.getComponent().getClassName());
		Contact contact = MiveZoApplication.getDataManager().getContact(friend);
		assertEquals("Old friend", contact.getName());
		assertEquals(1, contact.getType());
		assertEquals("kept message", MiveZoApplication.getDataManager().getMessages(friend).get(0).body);
		TestSupport.startService(MiveZoService.class);
		// Built from the intent the restore screen started, so TabsExample receives whatever that
		// intent carries.
		ListView chats = (ListView) Robolectric.buildActivity(TabsExample.class, next).setup().get()
				.findViewById(R.id.list_experience);
		assertTrue(TestSupport.waitFor(() -> chats.getAdapter() != null
				&& chats.getAdapter().getItem(0) instanceof Cursor, 5000));
		// Item 0 is the only chat, the friend's: column 8 holds the jid and column 3 the last
		// message text.
		Cursor row = (Cursor) chats.getAdapter().getItem(0);
		assertEquals(friend, row.getString(8));
		assertEquals("kept message", row.getString(3));
	}

	@Test
	public void localBackupIsRestoredOnAFreshInstall() throws Exception {
		chatWithFriend();
		// The phone backup reports through the backup_saved string; the cloud backup reports with
		// text beginning "Successfully uploaded".
		assertTrue(backUp("backup", RuntimeEnvironment.getApplication().getString(R.string.backup_saved)));
		freshInstall();
		Restore_Backup restore = Robolectric.buildActivity(Restore_Backup.class).setup().get();
		// btn_yes accepts the restore.
		restore.findViewById(R.id.btn_yes).performClick();
		assertRestored(restore);
	}

	/** A restored group opens from the chat list, though this install has none of its settings. */
	@Test
	public void restoredGroupOpensFromTheChatList() throws Exception {
		// The current time makes the room jid unique for each run.
		String room = "team" + System.currentTimeMillis() + "@conference.localhost";
		Contact group = new Contact();
		group.setJid(room);
		group.setName("Old team");
		group.setType(1);
		MiveZoApplication.getDataManager().addContact(group);
		ChatMessage message = new ChatMessage();
		message.jid = room;
		message.senderJid = friend;
		message.direction = 1;
		// chatType is set to 1 explicitly here, unlike in chatWithFriend, so the message belongs
		// to the room's type 1 chat.
		message.chatType = 1;
		message.packetId = "kept-2";
		message.body = "kept in the group";
		message.timestamp = System.currentTimeMillis();
		MiveZoApplication.getDataManager().insertMessage(message);
		assertTrue(backUp("backup", RuntimeEnvironment.getApplication().getString(R.string.backup_saved)));
		// These are the steps of freshInstall without its check, which looks up the friend rather
		// than the room.
		MiveZoApplication.getDataManager().close();
		RuntimeEnvironment.getApplication().deleteDatabase(ChatDataManager.DB_NAME);
		TestSupport.signIn(user);
		Restore_Backup restore = Robolectric.buildActivity(Restore_Backup.class).setup().get();
		restore.findViewById(R.id.btn_yes).performClick();
		assertTrue(TestSupport.waitFor(() -> restore.isFinishing(), 20000));

		TestSupport.startService(MiveZoService.class);
		Activity main = Robolectric.buildActivity(TabsExample.class, shadowOf(restore).getNextStartedActivity())
				.setup().get();
		ListView chats = (ListView) main.findViewById(R.id.list_experience);
		// A one-element array lets the lambda record the row found; it stays -1 until a cursor
		// row's jid (column 8) equals the room.
		int[] row = { -1 };
		assertTrue(TestSupport.waitFor(() -> {
			// The adapter may still be null or short while it loads; the whole scan is repeated on
			// every poll.
			for (int i = 0; chats.getAdapter() != null && i < chats.getAdapter().getCount(); i++)
				if (chats.getAdapter().getItem(i) instanceof Cursor
						&& room.equals(((Cursor) chats.getAdapter().getItem(i)).getString(8)))
					row[0] = i;
			return row[0] >= 0;
		}, 5000));
		chats.performItemClick(chats.getAdapter().getView(row[0], null, chats), row[0], 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The room's row must open MUC_Chat, and that same intent then builds the chat screen.
		assertEquals(MUC_Chat.class.getName(), opened.getComponent().getClassName());
		MUC_Chat chat = Robolectric.buildActivity(MUC_Chat.class, opened).setup().get();
		// the group's kept message is listed
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getAdapter() != null
				&& chat.messageList.getAdapter().getCount() == 1, 5000));
	}

	@Test
	public void cloudBackupIsRestoredOnAFreshInstall() throws Exception {
		chatWithFriend();
		// The cloud backup lands in the temporary directory that emptyDrive set up.
		assertTrue(backUp("cloud_backup", "Successfully uploaded"));
		freshInstall();
		Restore_Backup_Cloud restore = Robolectric.buildActivity(Restore_Backup_Cloud.class).setup().get();
		restore.findViewById(R.id.btn_yes).performClick();
		assertRestored(restore);
	}

	@Test
	public void aSecondCloudBackupReplacesTheFirst() throws Exception {
		// The first backup is of an empty store; resetting the toast keeps its message from
		// satisfying the second wait.
		assertTrue(backUp("cloud_backup", "Successfully uploaded"));
		ShadowToast.reset();
		chatWithFriend();
		assertTrue(backUp("cloud_backup", "Successfully uploaded"));
		// Backup files have all-digit names; exactly one must remain, so the second upload
		// replaced the first, and the restore must bring back the later content with the friend.
		File[] files = DriveServiceInfo.getFolder().listFiles((dir, name) -> name.matches("[0-9]+"));
		assertEquals(1, files.length);
		freshInstall();
		Restore_Backup_Cloud restore = Robolectric.buildActivity(Restore_Backup_Cloud.class).setup().get();
		restore.findViewById(R.id.btn_yes).performClick();
		assertRestored(restore);
	}

	@Test
	public void withoutABackupTheScreensSaySo() throws Exception {
		// emptyDrive leaves no backup anywhere: the phone screen offers the cloud, and the cloud
		// screen then goes on to TabsExample.
		Restore_Backup local = Robolectric.buildActivity(Restore_Backup.class).setup().get();
		local.findViewById(R.id.btn_yes).performClick();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(local.getString(R.string.no_backup_found_on_device), shadowOf(offer).getMessage());
		// Idling the main looper runs what the button click left queued, before the started intent
		// is read.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(local).getNextStartedActivity();
		assertEquals(Restore_Backup_Cloud.class.getName(), next.getComponent().getClassName());

		Restore_Backup_Cloud cloud = Robolectric.buildActivity(Restore_Backup_Cloud.class, next).setup().get();
		cloud.findViewById(R.id.btn_yes).performClick();
		// getLatestAlertDialog keeps returning the first dialog until a new one is shown, so the
		// test waits for a different dialog.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer, 20000));
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cloud.getString(R.string.no_database_found_on_cloud), shadowOf(none).getMessage());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TabsExample.class.getName(),
				shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
	}
}
