/*
 * Press-to-record handler for the chat's send button. Pressing down starts the activity's recorder
 * and a chronometer from zero and shows the record icon. Lifting stops both, releases and clears
 * the recorder, and restores the send icon. The activity's isRecording flag, set on the first
 * press, blocks a second start.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.R;

public final class RecordTouchListener implements View.OnTouchListener {
	private final Chronometer recordChronometer;
	final Broadcast_chat chatActivity;
	private final ImageButton sendButton;

	public RecordTouchListener(
			Broadcast_chat broadcast_chat, Chronometer chronometer, ImageButton button) {
		super();
		chatActivity = broadcast_chat;
		recordChronometer = chronometer;
		sendButton = button;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// Other actions are ignored but still consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The start branch runs only when not recording. A recorder start failure is printed,
			// but the chronometer, icon and flag are still set.
			if (!chatActivity.isRecording) {
				try {
					chatActivity.recorder.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Setting the base to the current elapsed time makes the chronometer count up from
				// zero.
				this.recordChronometer.setBase(SystemClock.elapsedRealtime());

				sendButton.setImageDrawable(chatActivity.getResources()
						.getDrawable(R.drawable.btn_record));
				this.recordChronometer.start();
				chatActivity.isRecording = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// On lift the icon and chronometer are reset before the recorder is touched, so they
			// change even when no recorder exists.
			sendButton.setImageDrawable(chatActivity.getResources()
					.getDrawable(R.drawable.btn_send));
			this.recordChronometer.stop();
			// If stop throws, the recorder is still released and nulled in finally.
			try {
				if (chatActivity.recorder != null) {
					chatActivity.recorder.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (chatActivity.recorder != null) {
					chatActivity.recorder.release();
					chatActivity.recorder = null;
				}
			}
		}
		return true;
	}
}
