package unnamed;

import com.mivezo.ui.Chat;

public final class ChatStateSetTask implements Runnable {
	
	public ChatStateSetTask(Chat parent, String j) {
            super();
            chat = parent;
            jid = j;
        }


    @Override
	public void run() {
		chat.runOnUiThread(new NoopUiTask(this));
		// Runs on the thread executing this task; the UI task posted above does nothing.
		chat.sendImage(jid, true);
	}
    
    final Chat chat;
	private final String jid;

}
