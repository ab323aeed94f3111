/*
 * Handler callback that returns true for every Message, marking it handled so the Handler's own
 * handleMessage is not called for it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mivezo.ui.Chat;

public final class IgnoreMessageCallback implements Handler.Callback {
    
    public IgnoreMessageCallback(Chat parent) {
        super();
        chat = parent;
    }

    @Override
	public boolean handleMessage(Message message) {
        return true;
    }

    final Chat chat;

}
