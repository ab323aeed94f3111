package unnamed;

import com.mivezo.ui.Chat;

public final class ChatImageSendTask implements Runnable {
	
	public ChatImageSendTask(Chat chat, String jid) {
            super();
            this.chat = chat;
            this.jid = jid;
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
