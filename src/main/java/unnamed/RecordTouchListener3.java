/*
 * Drives press-and-hold audio recording in the group chat. Pressing starts the recorder and
 * chronometer and swaps the button icon. Releasing stops both, restores the send icon and releases
 * the recorder. The isRecording flag keeps a second press from starting the recorder again.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class RecordTouchListener3 implements View.OnTouchListener {
	final MUC_Chat chat;
	private final Chronometer chronometer;
	private final ImageButton recordButton;
	public RecordTouchListener3(MUC_Chat chat, Chronometer chronometer, ImageButton recordButton) {
		this.chat = chat;
		this.chronometer = chronometer;
		this.recordButton = recordButton;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(!chat.isRecording) {
				// A failed start is only printed; the chronometer still starts and isRecording is
				// still set.
				try {
					chat.mRecorder.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				chronometer.setBase(SystemClock.elapsedRealtime()); 
				recordButton.setImageDrawable(chat.getResources().getDrawable(R.drawable.btn_record));
				chronometer.start(); 
				chat.isRecording = true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			recordButton.setImageDrawable(chat.getResources().getDrawable(R.drawable.btn_send));
			chronometer.stop();
			try {
				// The recorder is nulled after release, so a repeated UP skips it. stop() throws a
				// RuntimeException when no valid data was recorded; finally still releases it.
				if (null != chat.mRecorder) {
					chat.mRecorder.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (null != chat.mRecorder) {
					chat.mRecorder.release();
					chat.mRecorder = null;
				}
			}
		}
		// Consuming every event, including ACTION_DOWN, is what makes the view receive the later
		// ACTION_UP.
		return true;
	}
}
