/*
 * Drives press-to-record voice messages from touch events. Pressing down while isRecording is
 * false starts the chat's voiceRecorder, resets and starts the chronometer, shows the record icon
 * and sets isRecording. Releasing shows the send icon, stops the chronometer, then stops and
 * releases the recorder and clears the field.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

	public final class RecordTouchListener2 implements View.OnTouchListener {

        public RecordTouchListener2(Chat parent, Chronometer chronometer,
                ImageButton imageButton) {
            super();
            chat = parent;
            timer = chronometer;
            sendButton = imageButton;
        }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// isRecording keeps a second down event from restarting a recorder that is
				// running; this listener sets it and does not reset it on release.
				if (chat.isRecording == false) {
					try {

						chat.voiceRecorder
								.start();

					} catch (Exception e) {
						// A failed start is only printed, so the timer and icon still switch to
						// recording.
						e.printStackTrace();
					}
					// Resetting the base to now makes the chronometer count from zero for each
					// recording.
					timer.setBase(SystemClock.elapsedRealtime());
					sendButton.setImageDrawable(chat
							.getResources()
							.getDrawable(R.drawable.btn_record));
					timer.start();
					chat.isRecording = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sendButton.setImageDrawable(chat
						.getResources().getDrawable(R.drawable.btn_send));
				timer.stop();
				try {
					// The null check covers a recorder already released and cleared by an earlier
					// release.
					if (chat.voiceRecorder != null){
						chat.voiceRecorder.stop();
					}
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (RuntimeException re) {
					re.printStackTrace();
				} finally {
					// Released even when stop throws, as it does after a very short press.
					if (chat.voiceRecorder != null){
						chat.voiceRecorder.release();
						chat.voiceRecorder = null;	
					}
				}
			}
			// Returning true consumes every event, including moves and cancels, which are
			// otherwise ignored.
			return true;
		}
        
        final Chat chat;
        private final Chronometer timer;
        private final ImageButton sendButton;

	}
