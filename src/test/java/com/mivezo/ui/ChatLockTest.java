/*
 * Checks under Robolectric that a chat's lock menu item locks and unlocks only with the right PIN.
 * menu() builds a fresh options menu from the screen on each call, lockItem() picks the lock item
 * from it and answers the PIN dialog, and the test reads the screen's prefs for a key made from
 * Chat.jid.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.mivezo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat lock: the menu locks and unlocks the chat only with the PIN kept as "pin". */
@RunWith(RobolectricTestRunner.class)
public class ChatLockTest {

	/** The screen's options menu as it is built now. */
	public static Menu menu(Activity screen) {
		// A new menu on every call, so the item's title reflects the lock state at this moment.
		Menu menu = new android.support.v7.view.menu.MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The item as the screen's menu shows it now. */
	public static MenuItem shown(Activity screen, int id) {
		MenuItem item = menu(screen).findItem(id);
		assertTrue(item != null && item.isVisible());
		return item;
	}

	/** Picks the lock item of the menu as it now stands and answers its dialog with the PIN. */
	static void lockItem(Chat chat, String pin) throws Exception {
		// The item is looked up in a menu built just now, so the same id serves for locking and,
		// once locked, for unlocking.
		chat.onOptionsItemSelected(menu(chat).findItem(R.id.menu_lock_chat));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is taken to be the PIN field; the cast fails if it is not an EditText.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(pin);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true, 0);
	}

	@Test
	public void lockAndUnlockNeedThePin() throws Exception {
		Chat chat = ChatTextTest.openChat(new ChatTextTest.Peer());
		String key = Chat.jid + "_lock";

		// A wrong PIN stores no key and leaves the incorrect-PIN message in the newest dialog.
		lockItem(chat, "wrong");
		assertFalse(chat.prefs.contains(key));
		assertEquals(chat.getString(R.string.you_are_entered_incorrect_pin),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		lockItem(chat, TestSupport.PASSWORD);
		assertTrue(chat.prefs.contains(key));
		assertEquals(chat.getString(R.string.unlock_chat),
				menu(chat).findItem(R.id.menu_lock_chat).getTitle().toString());

		// The same pick now unlocks: the right PIN removes the key again.
		lockItem(chat, TestSupport.PASSWORD);
		assertFalse(chat.prefs.contains(key));
	}
}
