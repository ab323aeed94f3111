/*
 * A long press only starts the given chronometer; returning true consumes the event, so no normal
 * click fires.
 */
package unnamed;

import android.view.View;
import android.widget.Chronometer;

import com.mivezo.ui.MUC_Chat;

public final class LongClickRecordListener implements View.OnLongClickListener {
	final MUC_Chat chat;
	private final Chronometer chronometer;
	public LongClickRecordListener(MUC_Chat chat, Chronometer chronometer) {
		this.chat = chat;
		this.chronometer = chronometer;
	}

	@Override
	public final boolean onLongClick(View v) {
		chronometer.start(); 
		return true;
	}
}
