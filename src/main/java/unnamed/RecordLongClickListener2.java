/*
 * Long-press listener that starts the chronometer and returns true, consuming the long press;
 * nothing else, including the Chat, is touched.
 */
package unnamed;

import android.view.View;
import android.widget.Chronometer;

import com.mivezo.ui.Chat;

	public final class RecordLongClickListener2 implements View.OnLongClickListener {

		public RecordLongClickListener2(Chat parent, Chronometer chronometer) {
			super();
            chat = parent;
            timer = chronometer;
        }
		@Override
		public boolean onLongClick(View v) {
			timer.start();
			return true;
		}
        
        final Chat chat;
        private final Chronometer timer;
	}
