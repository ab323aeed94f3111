/*
 * UI-thread Runnable that puts ConnectTask2's last-seen text into the status text for a contact
 * who is not available.
 */
package unnamed;

import com.mivezo.ui.Chat;

final class ShowOfflineStatusTask implements Runnable {
    
    ShowOfflineStatusTask(ConnectTask2 parent) {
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
