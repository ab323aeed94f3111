/*
 * Long-press handler that starts the given record chronometer and returns true to mark the press
 * as consumed; it neither resets the chronometer's base nor touches the recorder.
 */
package unnamed;

import android.view.View;
import android.widget.Chronometer;

import com.mivezo.ui.Broadcast_chat;

public final class RecordLongClickListener implements View.OnLongClickListener {
	private final Chronometer recordChronometer;
	final Broadcast_chat chatActivity;

	public RecordLongClickListener(
			Broadcast_chat broadcast_chat, Chronometer chronometer) {
		super();
		chatActivity = broadcast_chat;
		recordChronometer = chronometer;
	}

	@Override
	public final boolean onLongClick(final View v) {
		recordChronometer.start();
		return true;
	}
}
