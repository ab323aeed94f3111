/*
 * Runnable that hands mediaPath to the given Chat's sendImage with flag true on the thread that
 * runs it, after posting a NoopUiTask.
 */
package unnamed;

import com.mivezo.ui.Chat;

public final class ChatImageSendTask implements Runnable {
	
	public ChatImageSendTask(Chat chat, String mediaPath) {
            super();
            this.chat = chat;
            this.mediaPath = mediaPath;
        }


    @Override
	public void run() {
		chat.runOnUiThread(new NoopUiTask(this));
		// Runs on the thread executing this task; the UI task posted above does nothing.
		chat.sendImage(mediaPath, true);
	}
    
    final Chat chat;
	private final String mediaPath;

}
