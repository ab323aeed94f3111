/*
 * UI-thread Runnable that copies the last-seen text ConnectTask2 computed for an away contact into
 * the shared status text.
 */
package unnamed;

import com.mivezo.ui.Chat;

final class ShowAwayStatusTask implements Runnable {
    
    ShowAwayStatusTask(ConnectTask2 parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {
        Chat.statusText
                .setText(owner.chat.lastSeen);
    }

	final ConnectTask2 owner;

}
