/*
 * Runnable that ConnectTask2 posts to the UI thread when there is no connection object; it empties
 * the shared status text.
 */
package unnamed;

import com.mivezo.ui.Chat;

final class ClearStatusTask implements Runnable {
    
    ClearStatusTask(ConnectTask2 parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {
        Chat.statusText.setText("");
    }

	final ConnectTask2 owner;

}
