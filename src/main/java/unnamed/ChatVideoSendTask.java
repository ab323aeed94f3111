/*
 * Runnable that hands mediaPath to the given Chat for sending on the thread that runs it; run
 * posts a NoopClearUiTask first, so that task is run or queued before the send begins.
 */
package unnamed;

import com.mivezo.ui.Chat;

	public final class ChatVideoSendTask implements Runnable {
	    
	    public ChatVideoSendTask(Chat chat, String mediaPath) {
	            super();
	            this.chat = chat;
	            this.mediaPath = mediaPath;
	        }

	    @Override
		public void run() {
	    	chat.runOnUiThread(new NoopClearUiTask(this));
	    	// Same as ChatImageSendTask but passes false; called directly, not via runOnUiThread.
	    	chat.sendImage(mediaPath, false);
	    }
	    
	    final Chat chat;
	    private final String mediaPath;

	}
