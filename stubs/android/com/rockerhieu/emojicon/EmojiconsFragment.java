// Stand-in for the emojicon library (not served by any registry): only what the app calls.
package com.rockerhieu.emojicon;

import android.view.KeyEvent;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Puts emoji into a text field and deletes from it, as the emoji panel's keys do.
 */
public class EmojiconsFragment {

	/**
	 * Replaces the selection (or inserts at the cursor) with the emoji's text; with no cursor the
	 * text is appended.
	 */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		String emoji = emojicon.getEmoji();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emoji);
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji, 0,
					emoji.length());
		}
	}

	/**
	 * Deletes as the keyboard's delete key does.
	 */
	public static void backspace(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,
				0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}
}
