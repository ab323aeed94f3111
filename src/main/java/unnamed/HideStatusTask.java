/*
 * Hides the typing status bar once more than 3000 ms separate the current epoch time from
 * Chat.lastTypingTime; at 3000 ms or less the bar stays as it is.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.Chat;

import java.util.Calendar;

final class HideStatusTask implements Runnable {
    
    HideStatusTask(ChatRefreshTask parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {
        if (Calendar.getInstance().getTimeInMillis() - Chat.lastTypingTime > 3000L) {
            Chat.typingStatusBar
                    .setVisibility(View.GONE);
        }
    }

	final ChatRefreshTask owner;

}
