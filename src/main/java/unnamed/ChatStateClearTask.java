package unnamed;

import com.mivezo.ui.Chat;

	public final class ChatStateClearTask implements Runnable {
	    
	    public ChatStateClearTask(Chat chat, String j) {
	            super();
	            this.chat = chat;
	            jid = j;
	        }

	    @Override
		public void run() {
	    	chat.runOnUiThread(new NoopClearUiTask(this));
	    	// Same as ChatStateSetTask but passes false; called directly, not via runOnUiThread.
	    	chat.sendImage(jid, false);
	    }
	    
	    final Chat chat;
	    private final String jid;

	}
