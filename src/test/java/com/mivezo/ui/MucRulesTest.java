/*
 * Drives the real group screens under Robolectric with a signed-in user but no server connection.
 * Before each test the shared static MiveZoService.connection is cleared so no session carries
 * over from an earlier test, and then the user signs in and the service starts. Each test seeds
 * state directly (contacts, recent chats, preferences, a vote) through the data manager or shared
 * preferences. It then builds an activity, performs one user action and reads the outcome from the
 * latest dialog, started intent or toast. The helpers refusal, stored and opened do the pressing,
 * seeding and tapping.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Contact;
import unnamed.GroupMessage;

/**
 * The rules groups rest on, without the server: what the new group form refuses, which
 * screen a chat list row opens, and one answer per member in a question group.
 */
@RunWith(RobolectricTestRunner.class)
public class MucRulesTest {

	/** A signed-in user the server does not know: the service runs but never logs in. */
	@Before
	public void signIn() {
		// connection is static and outlives a test; disconnecting and nulling it leaves no
		// connection, which is what the last refusal in the form test expects.
		if (MiveZoService.connection != null)
			MiveZoService.connection.disconnect();
		MiveZoService.connection = null;
		TestSupport.signIn(TestSupport.newUserName());
		TestSupport.startService(MiveZoService.class);
	}

	@Test
	public void newGroupFormRefusesWhatIsMissing() {
		// The stored contact gives the member search a row at position 0, which the click further
		// down selects.
		GroupChatTest.contact("15550000001@localhost");
		NewCompany company = Robolectric.buildActivity(NewCompany.class).setup().get();
		EditText name = (EditText) company.findViewById(R.id.edt_group_name);

		// Each refusal call presses Create again, and each filled field exposes the next refusal
		// in order: subject, then members, then question, then options.
		assertEquals(R.string.enter_group_subject, refusal(company));
		name.setText("Team");
		assertEquals(R.string.select_atleast_one_contact, refusal(company));
		company.searchEdit.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// Spinner position 2 makes the form require a question; position 4 also requires options,
		// where the single option "Monday" is refused and "Monday,Friday" passes.
		company.typeSpinner.setSelection(2);
		assertEquals(R.string.enter_group_question, refusal(company));
		company.questionEdit.setText("Which day?");
		company.typeSpinner.setSelection(4);
		company.optionsEdit.setText("Monday");
		assertEquals(R.string.enter_group_options, refusal(company));
		company.optionsEdit.setText("Monday,Friday");
		// The form is complete; without the service's connection nothing is created.
		assertEquals(R.string.no_internet_connection, refusal(company));
		// No activity was started, so the refusal stopped the flow before any group screen opened.
		assertNull(shadowOf(company).getNextStartedActivity());
	}

	@Test
	public void chatListOpensRoomsPeopleAndListsOnTheirScreens() throws Exception {
		// Type 1 serves both a person and a conference room, and type 2 marks a list; each gets a
		// recent-chat entry so it appears in the chat list.
		stored("15550000002@localhost", 1);
		stored("friends_1@conference.localhost", 1);
		stored("15550000003_list", 2);
		FragmentActivity main = (FragmentActivity) LauncherTest.launch();
		ListView list = (ListView) main.findViewById(R.id.list_experience);
		// The adapter fills in after launch, so the test polls until the three seeded rows are
		// there.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 5000);

		// Both of the first two jids are type 1, yet they open Chat and MUC_Chat, so the screen is
		// chosen from the jid and not from the type alone.
		assertEquals(Chat.class.getName(), opened(main, list, "15550000002@localhost"));
		assertEquals(MUC_Chat.class.getName(), opened(main, list, "friends_1@conference.localhost"));
		assertEquals(Broadcast_chat.class.getName(), opened(main, list, "15550000003_list"));
	}

	@Test
	public void aQuestionIsAnsweredOnce() {
		String room = "poll_1@conference.localhost";
		// The preferences are keyed by the room jid: group type "2" plus a question make MUC_Chat
		// treat the room as a question group.
		MiveZoApplication.getPreferences().edit().putString(room + "_group_type", "2")
				.putString(room + "_group_question", "Pizza tonight?").commit();
		GroupMessage vote = new GroupMessage();
		vote.groupJid = room;
		vote.voterJid = MiveZoApplication.getUserJid();
		vote.answer = "1";
		vote.groupType = 2;
		// This user's vote is already stored, so pressing yes must be refused and the stored
		// answer "1" must stay unchanged.
		MiveZoApplication.getDataManager().insertVote(vote);
		Intent intent = new Intent().putExtra("jid", room).putExtra("name", "Poll");
		MUC_Chat chat = Robolectric.buildActivity(MUC_Chat.class, intent).setup().get();

		chat.findViewById(R.id.btn_yes).performClick();

		assertEquals(chat.getString(R.string.already_given_answer), ShadowToast.getTextOfLatestToast());
		assertEquals("1", MiveZoApplication.getDataManager().getMyVote(room, MiveZoApplication.getUserJid()));
	}

	/** Presses Create; the string id of the message of the dialog it shows. */
	static int refusal(NewCompany company) {
		// Fires the Create menu item directly; the dialog it shows is then read back as the latest
		// alert dialog.
		company.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_group));
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		// Maps the dialog text back to one of the five known string ids; any other message yields
		// 0 and fails the caller's assertEquals.
		for (int id : new int[] { R.string.enter_group_subject, R.string.select_atleast_one_contact,
				R.string.enter_group_question, R.string.enter_group_options, R.string.no_internet_connection })
			if (company.getString(id).equals(message.toString()))
				return id;
		return 0;
	}

	/** A chat list entry for a stored contact of the given type (1 people and rooms, 2 lists). */
	static void stored(String jid, int type) {
		Contact c = new Contact();
		c.setJid(jid);
		c.setName(jid.split("@")[0]);
		c.setType(type);
		MiveZoApplication.getDataManager().addContact(c);
		// The recent-chat row, here with message id 0 and chat type 1, is what the chat list shows
		// for the contact.
		MiveZoApplication.getDataManager().insertRecentChat(jid, 0, 1);
	}

	/** Taps the row of the jid; the class name of the screen it starts. */
	static String opened(FragmentActivity main, ListView list, String jid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows are cursors, and column 8 holds the jid; rows that are not cursors are skipped.
			if (row instanceof Cursor && jid.equals(((Cursor) row).getString(8))) {
				// getView builds the row's view so the click listener gets a real view; the
				// started intent is then taken from the activity's shadow.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
			}
		}
		// Returns null when no row carries the jid, so the caller's assertEquals fails with null.
		return null;
	}
}
