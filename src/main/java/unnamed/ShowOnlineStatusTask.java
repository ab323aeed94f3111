/*
 * UI-thread Runnable posted by ConnectTask2 for an available contact who is not away: it sets the
 * status text to the online string and then calls the shared service's onContactOnline.
 */
package unnamed;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

final class ShowOnlineStatusTask implements Runnable {
    
    ShowOnlineStatusTask(ConnectTask2 parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {
        Chat.statusText
                .setText(owner.chat
                        .getResources()
                        .getString(
                                R.string.online));
        Chat.service.onContactOnline();
    }

	final ConnectTask2 owner;

}
