/*
 * Tests the app's group (multi-user chat) features end to end. Each test signs in a new user with
 * the real service and launcher, then drives the app's screens through Robolectric while other
 * members act as plain Smack clients on the local server. The @Before method resets the service's
 * static connection and waits until it belongs to this test's user. Tests reach rooms either by
 * creating one through the app's New group screen or by having a peer build one the way the app
 * would and invite the user, then opening it from the chat list. Helpers at the end read the chat
 * list, the stored room messages and the list rows, and poll a room for the next wanted message.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.net.Uri;
import android.provider.MediaStore;
import java.nio.file.Files;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.Chat_Settings;
import com.mivezo.util.Select_Group_Member;
import com.mivezo.util.Select_MUC_Admin;
import com.mivezo.util.multiselect_members;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.Contact;
import unnamed.ContactListFragment;

/**
 * Groups from the program's start: the signed-in app (launcher, service) against the
 * local ejabberd, other members as plain XMPP clients.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
	/**
	 * Upper bound, in milliseconds, for every wait on the server or on the app's background work.
	 */
	static final long WAIT = 20000;
	/**
	 * The signed-in user's name and bare jid, set in startApp before each test.
	 */
	String user, userJid;
	/** The main screen the launcher leaves showing (TabsExample with the chat list). */
	FragmentActivity main;

	/** Signs in a fresh user, starts the service and the launcher, waits for the login. */
	@Before
	public void startApp() throws Exception {
		// The service keeps its connection in a static field; a previous test's must not count.
		if (MiveZoService.connection != null)
			MiveZoService.connection.disconnect();
		// Cleared so the login wait below can succeed only once the service has opened a new
		// connection.
		MiveZoService.connection = null;
		user = TestSupport.newUserName();
		// The account is created and its connection closed at once, so the app's service holds
		// this user's session by itself.
		TestSupport.newAccount(user).disconnect();
		TestSupport.signIn(user);
		TestSupport.startService(MiveZoService.class);
		main = (FragmentActivity) LauncherTest.launch();
		// Read after launch. The login wait matches the connection's full jid, resource included,
		// against this bare jid by prefix.
		userJid = MiveZoApplication.getUserJid();
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated()
				&& MiveZoService.connection.getUser().startsWith(userJid), WAIT));
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void newGroupWithTwoMembersIsOnTheServerWithItsDescription() throws Exception {
		XMPPTCPConnection first = peer(), second = peer();
		List<String> invited = new CopyOnWriteArrayList<String>();
		// Each member's invitation listener records that member's own jid, so two entries show
		// both were invited.
		for (XMPPTCPConnection member : new XMPPTCPConnection[] { first, second })
			MultiUserChatManager.getInstanceFor(member).addInvitationListener(
					(conn, room, inviter, reason, password, message) -> invited.add(conn.getUser()));

		MUC_Chat chat = createGroup("Team", jid(first), jid(second));

		// roomJid is a static field of MUC_Chat, holding the room just created.
		String room = MUC_Chat.roomJid;
		assertEquals("Team", MultiUserChatManager.getInstanceFor(first).getRoomInfo(room).getName());
		// The room description is JSON whose "data" object carries the owner's jid and the group
		// type; a group made through New group is expected to have type "0".
		JSONObject data = new JSONObject(MultiUserChatManager.getInstanceFor(first).getRoomInfo(room)
				.getDescription()).getJSONObject("data");
		assertEquals(userJid, data.getString("owner_jid"));
		assertEquals("0", data.getString("group_type"));
		List<String> members = new ArrayList<String>();
		// Members are read through the app's own MUC manager, which holds the owner's session.
		for (Affiliate a : MiveZoService.getMucManager().getMultiUserChat(room).getMembers())
			members.add(a.getJid());
		assertTrue(members.contains(jid(first)) && members.contains(jid(second)));
		assertTrue(TestSupport.waitFor(() -> invited.size() == 2, WAIT));
		// a member may read the member list, as an invited app's joinGroup does
		MultiUserChat asMember = MultiUserChatManager.getInstanceFor(first).getMultiUserChat(room);
		// Joins with the member's bare jid as nickname; the members-only room lets it in because
		// the app made it a member.
		asMember.join(jid(first));
		// Two members: under XEP-0045 the owner has the owner affiliation, so the owner is not
		// counted in the member list.
		assertEquals(2, asMember.getMembers().size());
		// The new room must also appear in the chat list, and the room screen must show its chat
		// area.
		assertTrue(chatListJids().contains(room));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat).getVisibility());
	}

	/** The same contact tapped twice in the new group's search drop-down is one member. */
	@Test
	public void aContactPickedTwiceIsOneMember() throws Exception {
		// Two stored contacts, so searching one full name leaves a single suggestion.
		contact("15550000001@localhost");
		contact("15550000002@localhost");
		NewCompany company = openNewGroup();
		// The same row is picked twice. selectedMembers must still hold one entry, and the counter
		// must show 1.
		pickSuggestion(company.searchEdit, "Member 15550000002");
		pickSuggestion(company.searchEdit, "Member 15550000002");

		assertEquals(1, company.selectedMembers.size());
		assertEquals("15550000002@localhost", company.selectedMembers.get(0).getJid());
		assertEquals("1 " + company.getString(R.string.out_of_200_members), company.countView.getText().toString());
	}

	@Test
	public void invitedAppJoinsAndTheRoomOpensFromTheChatList() throws Exception {
		XMPPTCPConnection admin = peer(), third = peer();
		// A type "0" group with no question or options. The third member is made a member, so the
		// info screen should list three people.
		MultiUserChat room = peerRoom(admin, "0", "", "");
		room.grantMembership(jid(third));
		// Both are invited with "Friends", which becomes the screen's title.
		room.invite(userJid, "Friends");
		room.invite(jid(third), "Friends");

		MUC_Chat chat = openFromChatList(room.getRoom());

		assertEquals("Friends", chat.titleView.getText().toString());
		assertTrue(TestSupport.waitFor(() -> chat.mucChat != null && chat.mucChat.isJoined()
				&& chat.findViewById(R.id.ll_chat).getVisibility() == View.VISIBLE, WAIT));
		// The admin must be recorded as a member in the app's store.
		assertTrue(MiveZoApplication.getDataManager().isGroupMember(room.getRoom(), jid(admin)));
		// the invitation joined the room but is no message of it
		for (String body : storedBodies(room.getRoom()))
			assertFalse(body, body.contains("invite"));
		// the group info lists every member, and never the room
		MUC_Info info = openInfo(chat);
		// Three rows: the app user, the admin and the third member, and never the room's own jid.
		assertTrue(TestSupport.waitFor(() -> info.membersList.getAdapter() != null
				&& info.membersList.getAdapter().getCount() == 3, WAIT));
		List<String> shown = new ArrayList<String>();
		// info.members holds the contacts behind the rows, in order.
		for (Contact c : info.members)
			shown.add(c.getJid());
		assertTrue(shown.toString(), shown.contains(userJid) && shown.contains(jid(admin))
				&& shown.contains(jid(third)));
	}

	/** A network loss with only the group open shows its banner, and the return says so. */
	@Test
	public void networkLossWithOnlyTheGroupOpenShowsItsBanner() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		room.invite(userJid, "Friends");
		MUC_Chat chat = openFromChatList(room.getRoom());
		// The active network is saved so it can be put back. A null network info followed by the
		// connectivity broadcast is how losing the network is simulated.
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		TextView banner = (TextView) chat.findViewById(R.id.muc_connection_status_bar);

		shadowOf(cm).setActiveNetworkInfo(null);
		chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the broadcast receiver before the banner is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No Internet Connection", banner.getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(up);
		chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// After the saved network is restored and announced, only the banner's text is checked.
		assertEquals("Connected", banner.getText().toString());
	}

	/** Single choice: each option counts its own votes, and the count line follows the vote. */
	@Test
	public void singleChoiceResultsCountEachOption() throws Exception {
		XMPPTCPConnection admin = peer();
		// Type "4" with a question and three comma-separated options; each option becomes a row of
		// list_option.
		MultiUserChat room = peerRoom(admin, "4", "Where?", "Tea House,Pizza Place,Noodle Bar");
		MUC_Chat chat = joinInvited(room, "Poll");
		// the admin picks the first row, as the app sends it
		Message vote = room.createMessage();
		vote.setBody("1");
		JivePropertiesManager.addProperty(vote, "ID", 6);
		JivePropertiesManager.addProperty(vote, "group_type", "4");
		room.sendMessage(vote);
		// Waits until the app has stored the admin's vote, so the shares below count it.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager()
				.getVotersForGroup(room.getRoom()).size() == 1, WAIT));

		ListView options = (ListView) chat.findViewById(R.id.list_option);
		// The user picks row 1 and sends. With the admin's vote on row 0, the two votes split 50%
		// and 50%, and the third option gets 0%.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		chat.findViewById(R.id.btn_send).performClick();

		// Each row's text is the option, two spaces, then its share of the votes.
		assertEquals("Tea House  50%", options.getAdapter().getItem(0));
		assertEquals("Pizza Place  50%", options.getAdapter().getItem(1));
		assertEquals("Noodle Bar  0%", options.getAdapter().getItem(2));
		assertEquals("2 Person voted", ((TextView) chat.findViewById(R.id.txt_voted)).getText().toString());
		assertEquals(chat.getString(R.string.you_selected) + " Pizza Place",
				((TextView) chat.findViewById(R.id.txt_selected)).getText().toString());
	}

	/** Multiple choice: reopened after the vote, the group shows the plain list and the choices. */
	@Test
	public void multipleChoiceRemembersTheUsersAnswer() throws Exception {
		XMPPTCPConnection admin = peer();
		// Type "5" with three options; rows 0 and 2, Mon and Wed, are ticked.
		MultiUserChat room = peerRoom(admin, "5", "Which days?", "Mon,Tue,Wed");
		MUC_Chat chat = joinInvited(room, "Poll");
		ListView options = (ListView) chat.findViewById(R.id.list_option);
		for (int row : new int[] { 0, 2 })
			options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
		chat.findViewById(R.id.btn_send).performClick();
		// The user's vote is stored as the ticked positions joined by a comma.
		assertEquals("0,2", MiveZoApplication.getDataManager().getMyVote(room.getRoom(), userJid));

		// Reopening builds a new screen. After a vote its rows are plain views rather than
		// CheckedTextView, and the selected line names the stored positions' options joined by ",
		// ".
		MUC_Chat again = openFromChatList(room.getRoom());
		ListView shown = (ListView) again.findViewById(R.id.list_option);
		assertFalse(shown.getAdapter().getView(0, null, shown) instanceof CheckedTextView);
		assertEquals(again.getString(R.string.you_selected) + " Mon, Wed",
				((TextView) again.findViewById(R.id.txt_selected)).getText().toString());
	}

	/** A file picked from Drive is copied into the documents folder and goes to the room. */
	@Test
	public void driveFileGoesToTheRoom() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		MUC_Chat chat = joinInvited(room, "Friends");
		// pickFromDrive returns the bytes of the file it hands the chat under the name "agenda".
		byte[] content = ChatMediaKindsTest.pickFromDrive(chat, "agenda");

		// the row shows the file, and its upload runs
		assertTrue(TestSupport.waitFor(() -> listShows(chat.messageList, "agenda.txt"), WAIT));
		// Takes the first room message that has a "path" property, dropping the ones without it.
		Message sent = nextMessage(room, m -> JivePropertiesManager.getProperty(m, "path") != null);
		assertNotNull(sent);
		// The file message has media type "6", and the bytes read from its path must equal those
		// picked.
		assertEquals("6", JivePropertiesManager.getProperty(sent, "media_type").toString());
		assertTrue(Arrays.equals(content,
				ChatMediaTest.read(JivePropertiesManager.getProperty(sent, "path").toString())));
	}

	/** A video taken while the screen is made anew (the phone turned) is stored with its length. */
	@Test
	public void videoTakenAcrossARecreationIsStoredWithItsLength() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		room.invite(userJid, "Friends");
		// The controller is kept so the screen can be recreated while the camera request is still
		// pending.
		ActivityController<MUC_Chat> screen = joinedFromChatList(room.getRoom());

		screen.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_videos));
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The camera intent names the output file the app expects, and the test writes the clip
		// there itself.
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(new File(path).toPath(), "clip".getBytes("UTF-8"));
		ChatMediaKindsTest.asRecordedClip(path);
		// The media player shadow reports 2000 ms for this path, which the app should store as the
		// duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The result is delivered to the recreated screen, as Android does after a rotation, so
		// the pending capture must survive recreation.
		MUC_Chat chat = screen.recreate().get();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

		// Scans the room's stored messages for media type "2" and keeps its duration; -1 means
		// none was found.
		Cursor rows = MiveZoApplication.getDataManager().getGroupMessages(room.getRoom());
		int duration = -1;
		while (rows.moveToNext())
			if ("2".equals(rows.getString(rows.getColumnIndex("media_type"))))
				duration = rows.getInt(rows.getColumnIndex("duration"));
		rows.close();
		assertEquals(2000, duration);
	}

	/**
	 * Voice transfers cancelled from their rows, each row bound again while its transfer runs: a
	 * download coming in saves nothing, an upload sends nothing to the room.
	 */
	@Test
	public void voiceTransfersCancelledFromTheirRowsStop() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		MUC_Chat chat = joinInvited(room, "Friends");
		// recordVoice returns the new row's position. Binding that row starts its upload, and the
		// message it sends is then taken from the room.
		int first = recordVoice(chat);
		chat.messageList.getAdapter().getView(first, null, chat.messageList);
		Message sent = nextMessage(room, m -> JivePropertiesManager.getProperty(m, "path") != null);
		assertNotNull(sent);

		// While stalled, the transfers started below keep running, so their rows can show cancel
		// buttons. The finally block turns stalling off even when an assertion fails.
		ChatMediaKindsTest.stall(true);
		try {
			// The admin sends the uploaded file back as a bodiless media type "3" message, which
			// arrives as a received row.
			Message back = room.createMessage();
			back.setBody("");
			JivePropertiesManager.addProperty(back, "media_type", "3");
			JivePropertiesManager.addProperty(back, "path", JivePropertiesManager.getProperty(sent, "path"));
			room.sendMessage(back);
			assertTrue(TestSupport.waitFor(() -> position(chat.messageList, 1, "3") >= 0, WAIT));
			int in = position(chat.messageList, 1, "3");
			// Each click is made on a freshly bound view of the row, so the cancel button is found
			// as the row is bound while its download runs.
			chat.messageList.getAdapter().getView(in, null, chat.messageList)
					.findViewById(R.id.btn_audio_download).performClick();
			View cancel = chat.messageList.getAdapter().getView(in, null, chat.messageList)
					.findViewById(R.id.btn_audio_cancel_download);
			assertEquals(View.VISIBLE, cancel.getVisibility());
			cancel.performClick();

			int second = recordVoice(chat);
			chat.messageList.getAdapter().getView(second, null, chat.messageList);
			// Column 0 of the row's cursor is used as the message's id in the store.
			String id = ((Cursor) chat.messageList.getAdapter().getItem(second)).getString(0);
			// Waits for uploadStatus 2 before cancelling, so the upload is under way when it is
			// stopped.
			assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessage(id).uploadStatus == 2, WAIT));
			chat.messageList.getAdapter().getView(second, null, chat.messageList)
					.findViewById(R.id.btn_audio_cancel_upload).performClick();
		} finally {
			ChatMediaKindsTest.stall(false);
		}
		// No second upload may reach the room. Messages from the admin are skipped, and
		// nextMessage returns null after its wait.
		assertNull(nextMessage(room, m -> JivePropertiesManager.getProperty(m, "path") != null
				&& !m.getFrom().endsWith(jid(admin))));
		// The received row's column 12 must stay null after its download was cancelled.
		assertNull(((Cursor) chat.messageList.getAdapter().getItem(position(chat.messageList, 1, "3"))).getString(12));
	}

	/** Room A, then room B over it, then back to A: A's message goes to A. */
	@Test
	public void backInTheFirstRoomItsMessagesGoToIt() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat first = peerRoom(admin, "0", "", "");
		first.invite(userJid, "Friends");
		// Room A is opened and then stopped, as when another screen covers it.
		ActivityController<MUC_Chat> a = joinedFromChatList(first.getRoom());
		a.pause().stop();
		// Rooms are named from the clock in milliseconds, so waiting 5 ms keeps the second room's
		// name from matching the first.
		Thread.sleep(5);
		MultiUserChat second = peerRoom(admin, "0", "", "");
		second.invite(userJid, "Friends");
		ActivityController<MUC_Chat> b = joinedFromChatList(second.getRoom());
		// back from B; A binds the service again, which joins its room again: the message waits for that
		List<Presence> seen = new CopyOnWriteArrayList<Presence>();
		// Collects the presences room A sees, so the test can wait for the app to join it again.
		first.addParticipantListener(seen::add);
		// B is paused before A restarts and destroyed after A resumes, the order Android uses when
		// going back.
		b.pause();
		a.restart().resume();
		b.stop().destroy();
		// The result is ignored: if no available presence comes within 10 s, the send is tried
		// anyway.
		TestSupport.waitFor(() -> seen.stream().anyMatch(p -> p.isAvailable()), 10000);

		a.get().inputField.setText("for the first room");
		a.get().sendButton.performClick();
		// The message must arrive in room A and be stored under A's jid.
		assertNotNull(nextMessageWithBody(first, "for the first room"));
		assertTrue(storedBodies(first.getRoom()).contains("for the first room"));
	}

	/** The user's location in the room, tapped with no map app on the device, says so. */
	@Test
	public void locationTappedWithNoMapAppSaysSo() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		MUC_Chat chat = joinInvited(room, "Friends");
		// A GPS location given to the location manager shadow as the last known one, so the place
		// picker has a position to offer.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.137154);
		fix.setLongitude(11.576124);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_location));
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		location_share picker = Robolectric.buildActivity(location_share.class, pick).setup().get();
		((ListView) picker.findViewById(R.id.list_places)).performItemClick(null, 0, 0);
		// The picker's own result code and intent are handed back to the room screen, as Android
		// would when the picker finishes.
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Waits for a sent row of media type "4" to appear.
		assertTrue(TestSupport.waitFor(() -> position(chat.messageList, 0, "4") >= 0, WAIT));

		// With checkActivities on, Robolectric throws when no activity resolves an intent, so
		// tapping the map finds no app and the chat must show its dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		chat.messageList.getAdapter().getView(position(chat.messageList, 0, "4"), null, chat.messageList)
				.findViewById(R.id.map_image).performClick();
		assertEquals(chat.getString(R.string.no_activity_found_to_open_map_location),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** With images downloaded on their own, one coming in without a thumbnail is downloaded once however often its row is shown; its file deleted, the room opened again lists it. */
	@Test
	public void pictureComingInIsDownloadedOnceAndListedOnceItsFileIsGone() throws Exception {
		// Goes through settings to the chat settings only to check that automatic image download
		// is on, which the download below depends on.
		chatList().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		settings screen = Robolectric.buildActivity(settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("chat"));
		Chat_Settings chatSettings = Robolectric.buildActivity(Chat_Settings.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertTrue(((CheckBoxPreference) chatSettings.findPreference("media_auto_download_images")).isChecked());

		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		MUC_Chat chat = joinInvited(room, "Friends");
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_image));
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// A 64 by 48 JPEG is written to the output file the camera intent names, as a camera
		// would.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(TestSupport.waitFor(() -> position(chat.messageList, 0, "1") >= 0, WAIT));
		// Binding the sent row starts its upload.
		chat.messageList.getAdapter().getView(position(chat.messageList, 0, "1"), null, chat.messageList);
		Message sent = nextMessage(room, m -> JivePropertiesManager.getProperty(m, "path") != null);
		assertNotNull(sent);

		// a member sends it back without its thumbnail
		List<String> before = Arrays.asList(new File(AppConfig.IMAGE_DIR).list());
		// Sent without a thumbnail property, so the app has to fetch the image from the path.
		Message back = room.createMessage();
		back.setBody("");
		JivePropertiesManager.addProperty(back, "media_type", "1");
		JivePropertiesManager.addProperty(back, "mime_type", "image/jpeg");
		JivePropertiesManager.addProperty(back, "path", JivePropertiesManager.getProperty(sent, "path"));
		room.sendMessage(back);
		// shown three times as soon as the list has it, before anything else runs
		assertTrue(stepUntil(() -> position(chat.messageList, 1, "1") >= 0));
		// Three binds of the same row must still lead to one download.
		for (int i = 0; i < 3; i++)
			chat.messageList.getAdapter().getView(position(chat.messageList, 1, "1"), null, chat.messageList);
		assertTrue(TestSupport.waitFor(() -> ((Cursor) chat.messageList.getAdapter()
				.getItem(position(chat.messageList, 1, "1"))).getString(12) != null, WAIT));
		// The condition never holds, so this waits the full 5 s to give any second download time
		// to write a file.
		TestSupport.waitFor(() -> false, 5000);
		// The image folder's files minus those present before are what the downloads wrote; there
		// must be exactly one.
		List<String> written = new ArrayList<String>(Arrays.asList(new File(AppConfig.IMAGE_DIR).list()));
		written.removeAll(before);
		assertEquals(written.toString(), 1, written.size());

		// The downloaded file is deleted. The reopened room must still list the row, and its image
		// view must carry no tag.
		new File(AppConfig.IMAGE_DIR + written.get(0)).delete();
		MUC_Chat again = openFromChatList(room.getRoom());
		assertTrue(TestSupport.waitFor(() -> position(again.messageList, 1, "1") >= 0, WAIT));
		assertNull(again.messageList.getAdapter().getView(position(again.messageList, 1, "1"), null,
				again.messageList).findViewById(R.id.image).getTag());
	}

	@Test
	public void messagesGoBothWaysAndAreStored() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		MUC_Chat chat = joinInvited(room, "Friends");

		chat.inputField.setText("hello room");
		chat.sendButton.performClick();
		// The app's message is taken from the room as the admin sees it, then looked for in the
		// app's store.
		Message sent = nextMessageWithBody(room, "hello room");
		assertNotNull(sent);
		assertTrue(storedBodies(room.getRoom()).contains("hello room"));

		// The admin's plain message must be stored first and then shown in the list.
		room.sendMessage("hello app");
		assertTrue(TestSupport.waitFor(() -> storedBodies(room.getRoom()).contains("hello app"), WAIT));
		assertTrue(TestSupport.waitFor(() -> listShows(chat.messageList, "hello app"), WAIT));
	}

	@Test
	public void questionGroupShowsItsQuestionAndSendsTheAnswer() throws Exception {
		XMPPTCPConnection admin = peer();
		// Type "2" with a question and no options. The question must already be shown before the
		// join finishes.
		MultiUserChat room = peerRoom(admin, "2", "Pizza tonight?", "");
		room.invite(userJid, "Poll");
		MUC_Chat chat = openFromChatList(room.getRoom());
		TextView question = (TextView) chat.findViewById(R.id.txt_question);
		assertEquals("Pizza tonight?", question.getText().toString());
		assertTrue(question.isShown());
		assertTrue(TestSupport.waitFor(() -> chat.mucChat != null && chat.mucChat.isJoined(), WAIT));

		// The yes button must send body "0" with "ID" "6" and store "0" as the user's vote.
		chat.findViewById(R.id.btn_yes).performClick();

		Message answer = nextMessageWithBody(room, "0");
		assertNotNull(answer);
		assertEquals("6", JivePropertiesManager.getProperty(answer, "ID").toString());
		assertEquals("0", MiveZoApplication.getDataManager().getMyVote(room.getRoom(), userJid));
	}

	@Test
	public void infoListsTheMembersAndMarksTheAdmin() throws Exception {
		XMPPTCPConnection first = peer(), second = peer();
		// Created through the app, so the user is the owner; the info list must have three rows.
		MUC_Chat chat = createGroup("Team", jid(first), jid(second));

		MUC_Info info = openInfo(chat);

		assertTrue(TestSupport.waitFor(() -> info.membersList.getAdapter() != null
				&& info.membersList.getAdapter().getCount() == 3, WAIT));
		List<String> shown = new ArrayList<String>();
		for (Contact c : info.members)
			shown.add(c.getJid());
		assertTrue(shown.contains(userJid) && shown.contains(jid(first)) && shown.contains(jid(second)));
		// Only the owner's row shows the affiliation label; a plain member's row does not.
		View adminRow = info.membersAdapter.getView(shown.indexOf(userJid), null, info.membersList);
		assertEquals(View.VISIBLE, adminRow.findViewById(R.id.txt_aff).getVisibility());
		View memberRow = info.membersAdapter.getView(shown.indexOf(jid(first)), null, info.membersList);
		assertFalse(memberRow.findViewById(R.id.txt_aff).getVisibility() == View.VISIBLE);
	}

	@Test
	public void adminAddsAMemberAndHandsOverTheAdmin() throws Exception {
		XMPPTCPConnection first = peer(), later = peer();
		// The later member is stored as a contact but is not in the group, so it is the only
		// contact the picker offers.
		contact(jid(later));
		MUC_Chat chat = createGroup("Team", jid(first));
		String room = MUC_Chat.roomJid;
		MUC_Info info = openInfo(chat);

		// A new member: Select_Group_Member offers the contacts outside the room.
		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_group_member));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		Select_Group_Member picker = Robolectric.buildActivity(Select_Group_Member.class, pick).setup().get();
		assertEquals(1, picker.contacts.size());
		assertEquals(jid(later), picker.contacts.get(0).getJid());
		ListView list = (ListView) picker.findViewById(R.id.list_contacts);
		list.performItemClick(null, 0, 0);
		// The picker's result goes back to the info screen, which adds the member on the server.
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		MultiUserChat serverRoom = MiveZoService.getMucManager().getMultiUserChat(room);
		assertTrue(TestSupport.waitFor(() -> jids(serverRoom.getMembers()).contains(jid(later)), WAIT));

		// A new admin: confirmed, then picked in Select_MUC_Admin among the stored members.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().isGroupMember(room, jid(later)), WAIT));
		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_make_admin));
		// The confirmation's OK is what starts Select_MUC_Admin.
		clickOk();
		pick = shadowOf(info).getNextStartedActivityForResult().intent;
		Select_MUC_Admin adminPicker = Robolectric.buildActivity(Select_MUC_Admin.class, pick).setup().get();
		int position = -1;
		// Finds the first member's row by jid; position stays -1 if it is missing.
		for (int i = 0; i < adminPicker.contacts.size(); i++)
			if (adminPicker.contacts.get(i).getJid().equals(jid(first)))
				position = i;
		((ListView) adminPicker.findViewById(R.id.list_contacts)).performItemClick(null, position, 0);
		shadowOf(info).receiveResult(pick, shadowOf(adminPicker).getResultCode(), shadowOf(adminPicker).getResultIntent());

		// The handover is checked three ways: the server's owners, owner_jid in the room
		// description, and the app's stored affiliate record.
		assertTrue(TestSupport.waitFor(() -> jids(serverRoom.getOwners()).contains(jid(first)), WAIT));
		assertTrue(TestSupport.waitFor(() -> jid(first).equals(new JSONObject(MiveZoService.getMucManager()
				.getRoomInfo(room).getDescription()).getJSONObject("data").getString("owner_jid")), WAIT));
		assertTrue(TestSupport.waitFor(() -> jid(first).equals(
				MiveZoApplication.getDataManager().getAffiliateRecord(room).jid), WAIT));
	}

	/** Needs the test JVM opened to Robolectric (--add-opens java.base/java.io, in surefire's argLine). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void groupPictureIsUploadedAndShown() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		room.invite(userJid, "Friends");
		MUC_Chat chat = openFromChatList(room.getRoom());
		MUC_Info info = openInfo(chat);

		info.avatarView.performClick();
		Group_Profile_Pic pic = Robolectric.buildActivity(Group_Profile_Pic.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertTrue(TestSupport.waitFor(() -> pic.groupChat != null && pic.groupChat.isJoined(), WAIT));
		pic.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_group_pic));
		// Idling the main looper after the click lets its work run before the started intent is
		// read.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Camera
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
		// The camera result has no data. The screen then asks for a crop, whose result carries a
		// 16 by 16 bitmap under "data".
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(pic).getNextStartedActivityForResult().intent;
		Bitmap square = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		square.eraseColor(0xFF3366CC);
		shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

		// The room's local part names both the saved file and the uploaded icon.
		String local = room.getRoom().split("@")[0];
		File saved = new File(MiveZoApplication.profileImageDir + local + ".png");
		// The app announces the new picture in the room with an empty body and "ID" "8".
		Message notice = nextMessageWithBody(room, "");
		assertNotNull(notice);
		assertEquals("8", JivePropertiesManager.getProperty(notice, "ID").toString());
		// Waits until the saved PNG has content and the progress dialog has closed, so the upload
		// is done before the server's copy is fetched.
		assertTrue(TestSupport.waitFor(() -> saved.length() > 0 && !pic.progressDialog.isShowing(), WAIT));
		byte[] served;
		// The web service's .jpeg copy must match the saved .png byte for byte.
		try (InputStream in = new URL(pic.getString(R.string.webservice_host) + "uploads/groupicon/"
				+ local + ".jpeg").openStream()) {
			served = in.readAllBytes();
		}
		assertTrue(Arrays.equals(Files.readAllBytes(saved.toPath()), served));
	}

	@Test
	public void leavingRemovesTheRoomFromTheChatList() throws Exception {
		XMPPTCPConnection admin = peer();
		MultiUserChat room = peerRoom(admin, "0", "", "");
		room.invite(userJid, "Friends");
		MUC_Chat chat = openFromChatList(room.getRoom());
		MUC_Info info = openInfo(chat);

		// Exit group asks for confirmation; OK finishes the info screen and starts Chatlist.
		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit_group));
		clickOk();

		assertTrue(info.isFinishing());
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(Chatlist.class.getName(), next.getComponent().getClassName());
		assertTrue(TestSupport.waitFor(() -> !chatListJids().contains(room.getRoom()), WAIT));
		// Occupants are named room/nickname. This check expects the app's nickname to be its bare
		// jid, so that entry going away means the app left.
		assertTrue(TestSupport.waitFor(() -> !room.getOccupants().contains(room.getRoom() + "/" + userJid), WAIT));
	}

	// ------------------------------------------------------------------ the program's paths

	/**
	 * From the chat list's menu: New group, the name, the members ticked in multiselect_members
	 * (stored as contacts, as contact sync leaves them), Create; returns the room screen it opens.
	 */
	MUC_Chat createGroup(String name, String... memberJids) throws Exception {
		// Each member is first stored as a contact, so multiselect_members lists it.
		for (String jid : memberJids)
			contact(jid);
		NewCompany company = openNewGroup();
		((EditText) company.findViewById(R.id.edt_group_name)).setText(name);
		company.findViewById(R.id.btn_add_members).performClick();
		Intent pick = shadowOf(company).getNextStartedActivityForResult().intent;
		multiselect_members picker = Robolectric.buildActivity(multiselect_members.class, pick).setup().get();
		ListView contacts = (ListView) picker.findViewById(R.id.list_contacts);
		// Row i is taken to be the store's i-th contact, so the picker's rows must follow the
		// order of loadAllContacts.
		for (int i = 0; i < contacts.getCount(); i++)
			for (String jid : memberJids)
				if (MiveZoApplication.getDataManager().loadAllContacts().get(i).getJid().equals(jid))
					contacts.setItemChecked(i, true);
		picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
		shadowOf(company).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Every given member must be selected before Create is pressed.
		assertEquals(memberJids.length, company.selectedMembers.size());
		// Create is pressed only once the screen's chatService is set.
		assertTrue(TestSupport.waitFor(() -> company.chatService != null, WAIT));

		company.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_group));

		// NewCompany finishes and starts MUC_Chat; that screen is built, and the method waits
		// until it has joined the room.
		assertTrue(TestSupport.waitFor(company::isFinishing, WAIT));
		Intent opened = shadowOf(company).getNextStartedActivity();
		assertEquals(MUC_Chat.class.getName(), opened.getComponent().getClassName());
		MUC_Chat chat = Robolectric.buildActivity(MUC_Chat.class, opened).setup().get();
		assertTrue(TestSupport.waitFor(() -> chat.mucChat != null && chat.mucChat.isJoined(), WAIT));
		return chat;
	}

	/** The chat list's menu: New group. */
	NewCompany openNewGroup() {
		// The menu item is handed to the chat list fragment; the activity it starts is built from
		// main's next started intent.
		chatList().onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_group));
		return Robolectric.buildActivity(NewCompany.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Types a name into the search box and taps the one row the drop-down then offers. Robolectric
	 * keeps the window's visibility GONE, which stops the drop-down from opening on its own, so it
	 * is opened here as Android would.
	 */
	static void pickSuggestion(AutoCompleteTextView search, String typed) throws Exception {
		// Focus comes first. The text then filters the suggestions, and the wait holds until
		// exactly one is left.
		search.requestFocus();
		search.setText(typed);
		assertTrue(TestSupport.waitFor(() -> search.getAdapter().getCount() == 1, 10000));
		search.showDropDown();
		// mPopup is the text view's private ListPopupWindow, read by reflection to reach its rows.
		ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
		// Row 0 is clicked with its own item id, as a real tap would pass it.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
	}

	MUC_Chat openFromChatList(String room) throws Exception {
		return screenFromChatList(room).get();
	}

	/** Waits until the room shows in the chat list, taps it and starts the screen it opens. */
	ActivityController<MUC_Chat> screenFromChatList(String room) throws Exception {
		// The room's row is found by jid, and the item click makes main start MUC_Chat.
		assertTrue(TestSupport.waitFor(() -> chatListJids().contains(room), WAIT));
		ListView list = (ListView) chatList().getView().findViewById(R.id.list_experience);
		int position = chatListJids().indexOf(room);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(MUC_Chat.class.getName(), opened.getComponent().getClassName());
		// setup runs the screen through create, start and resume; the controller is returned so
		// callers can drive later lifecycle steps.
		return Robolectric.buildActivity(MUC_Chat.class, opened).setup();
	}

	/** Invites the app to another member's room; the room's screen, opened from the chat list once joined. */
	MUC_Chat joinInvited(MultiUserChat room, String name) throws Exception {
		room.invite(userJid, name);
		return joinedFromChatList(room.getRoom()).get();
	}

	/** The room's screen, started from the chat list, once it has joined the room. */
	ActivityController<MUC_Chat> joinedFromChatList(String room) throws Exception {
		ActivityController<MUC_Chat> screen = screenFromChatList(room);
		assertTrue(TestSupport.waitFor(() -> screen.get().mucChat != null && screen.get().mucChat.isJoined(), WAIT));
		return screen;
	}

	/** A voice message recorded in the room's recorder (blank input opens it) and sent: its row's position, the list's last. */
	static int recordVoice(MUC_Chat chat) throws Exception {
		// The row count before recording. The new row is expected at this position, the end of the
		// list.
		int count = chat.messageList.getAdapter() == null ? 0 : chat.messageList.getAdapter().getCount();
		// Blank input makes Send open the voice dialog.
		chat.findViewById(R.id.sendButton).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		View record = voice.findViewById(R.id.btn_record);
		// Press and release on the record button. Between them the test writes bytes to the
		// recorder's output path, as a real recording would.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(shadowOf(chat.mRecorder).getOutputPath()).toPath(), "voice".getBytes("UTF-8"));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		voice.findViewById(R.id.btn_send).performClick();
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getAdapter().getCount() == count + 1, WAIT));
		return count;
	}

	/** The room screen's menu: the group info. */
	MUC_Info openInfo(MUC_Chat chat) throws Exception {
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_muc_menu));
		MUC_Info info = Robolectric.buildActivity(MUC_Info.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		// Waits until the info screen has its service, since its menu actions use it.
		assertTrue(TestSupport.waitFor(() -> info.service != null, WAIT));
		return info;
	}

	/** The positive button of the dialog on screen; its listener runs through the main looper. */
	static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the listener's work has run before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ContactListFragment chatList() {
		// Finds the ContactListFragment among main's fragments; the test fails if there is none.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ContactListFragment)
				return (ContactListFragment) f;
		throw new AssertionError("no chat list");
	}

	/** The jids of the chat list's rows, in order. */
	List<String> chatListJids() {
		ListView list = (ListView) chatList().getView().findViewById(R.id.list_experience);
		List<String> jids = new ArrayList<String>();
		// An adapter not yet set gives an empty list. Rows that are not cursors are skipped, and
		// the jid is read from column 8.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Cursor)
				jids.add(((Cursor) row).getString(8));
		}
		return jids;
	}

	// ------------------------------------------------------------------ the other members

	/** Another member: a new account on the server, logged in. */
	static XMPPTCPConnection peer() throws Exception {
		// A new account with a generated name, already logged in.
		return TestSupport.newAccount(TestSupport.newUserName());
	}

	static String jid(XMPPTCPConnection connection) {
		// Keeps the bare jid by cutting the resource after the slash.
		return connection.getUser().split("/")[0];
	}

	/**
	 * A room made by another member's app, as CreateRoomTask makes one: persistent, members
	 * only, its description the group's JSON; the given jids are made members.
	 */
	MultiUserChat peerRoom(XMPPTCPConnection admin, String type, String question, String options)
			throws Exception {
		// The room name is the admin's local part plus the current time in milliseconds, so two
		// rooms made at least a millisecond apart differ.
		String local = jid(admin).split("@")[0] + "_" + System.currentTimeMillis();
		MultiUserChat room = MultiUserChatManager.getInstanceFor(admin).getMultiUserChat(local + "@conference.localhost");
		// Created with the admin's bare jid as nickname. The configuration form is answered before
		// anyone is invited.
		room.create(jid(admin));
		JSONObject data = new JSONObject().put("owner_jid", jid(admin)).put("group_type", type)
				.put("question", question).put("topic", options).put("detail", "");
		Form form = room.getConfigurationForm().createAnswerForm();
		// Type "0" gets the room name "Friends"; any other type gets "Poll".
		form.setAnswer("muc#roomconfig_roomname", type.equals("0") ? "Friends" : "Poll");
		form.setAnswer("muc#roomconfig_roomdesc", new JSONObject().put("data", data).toString());
		form.setAnswer("muc#roomconfig_persistentroom", true);
		form.setAnswer("muc#roomconfig_membersonly", true);
		// whois "anyone" makes occupants' real jids visible to everyone in the room.
		form.setAnswer("muc#roomconfig_whois", Arrays.asList("anyone"));
		room.sendConfigurationForm(form);
		// The app's user is made a member; invitations are left to each test.
		room.grantMembership(userJid);
		return room;
	}

	/** The next message in the room with that body, or null after the wait. */
	static Message nextMessageWithBody(MultiUserChat room, String body) throws Exception {
		return nextMessage(room, m -> body.equals(m.getBody()));
	}

	/** The next message in the room that is wanted, or null after the wait. */
	static Message nextMessage(MultiUserChat room, Predicate<Message> wanted) throws Exception {
		// Polls the room in 200 ms steps until a wanted message comes or WAIT passes. Messages
		// that are not wanted are taken and dropped.
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			TestSupport.waitFor(() -> true, 0);
			Message m = room.nextMessage(200);
			if (m != null && wanted.test(m))
				return m;
		}
		return null;
	}

	static void contact(String jid) {
		Contact c = new Contact();
		c.setJid(jid);
		// The name is "Member " plus the jid's local part, the text pickSuggestion types.
		c.setName("Member " + jid.split("@")[0]);
		c.setType(1);
		MiveZoApplication.getDataManager().addContact(c);
	}

	static List<String> jids(List<Affiliate> affiliates) {
		List<String> jids = new ArrayList<String>();
		for (Affiliate a : affiliates)
			jids.add(a.getJid());
		return jids;
	}

	static List<String> storedBodies(String room) {
		List<String> bodies = new ArrayList<String>();
		Cursor c = MiveZoApplication.getDataManager().getGroupMessages(room);
		// Bodies come out in the cursor's order, and the cursor is closed after reading.
		while (c.moveToNext())
			bodies.add(c.getString(c.getColumnIndex("body")));
		c.close();
		return bodies;
	}

	/** Runs the main looper a task at a time until the condition holds: nothing queued after that task has run. */
	static boolean stepUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		// The condition is checked before each step, so no task runs once it holds; the method
		// returns false after WAIT ms.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).runOneTask();
			// A short sleep between tasks gives background threads time to run.
			Thread.sleep(2);
		}
		return true;
	}

	/** The list's first row in the direction (0 sent, 1 received) of the media type; -1 if none. */
	static int position(ListView list, int direction, String mediaType) {
		// Column 2 is compared with the direction and column 10 with the media type.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Cursor && ((Cursor) row).getInt(2) == direction
					&& mediaType.equals(((Cursor) row).getString(10)))
				return i;
		}
		return -1;
	}

	static boolean listShows(ListView list, String text) {
		// Each row is bound fresh and searched for a TextView with exactly that text.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return true;
		return false;
	}

	/**
	 * Searches the view tree depth first; a match at any depth counts.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
