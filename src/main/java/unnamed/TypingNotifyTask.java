package unnamed;

import android.os.AsyncTask;

import com.mivezo.ui.Chat;

public final class TypingNotifyTask extends AsyncTask {
    final Chat chat;

    protected final Object doInBackground(Object params[]) {
        return sendTypingNotification();
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        chat.canNotifyTyping = true;
    }

    public TypingNotifyTask(Chat chat) {
        super();
        this.chat = chat;
    }

    private String sendTypingNotification() {
        // Nothing is sent unless canSendComposing allows it, but canNotifyTyping is still set
        // afterwards.
        if (Chat.canSendComposing(chat)) {
            try {
                Chat.service.getMessageEventManager().sendComposingNotification(Chat.jid, "12");
                try {
                    // Holds the worker for 2 seconds, so canNotifyTyping becomes true about 2 s
                    // after sending.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
