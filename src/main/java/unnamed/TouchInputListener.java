/*
 * Every touch on the input field switches its input type to plain text, then hands the event to
 * the field itself and consumes it.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class TouchInputListener implements View.OnTouchListener {
	final MUC_Chat chat;
	public TouchInputListener(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		chat.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		chat.inputField.onTouchEvent(event);
		return true;
	}
}
