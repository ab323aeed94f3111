/*
 * Builds one ChatSession from the service and account at construction, then hands that same
 * instance to every chat Smack reports. All chats therefore share one listener and whatever state
 * it keeps.
 */
package unnamed;

import com.mivezo.service.MiveZoService;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;

/*
 * Attaches the shared message listener to every newly created chat.
 */
public final class ChatManagerHandler implements ChatManagerListener {
   MiveZoService service;
   ChatSession messageListener;
   String account;


   public ChatManagerHandler(MiveZoService service, String account) {
      super();
      this.service = service;
      this.account = account;
      messageListener = new ChatSession(service, account);
   }

   @Override
   public final void chatCreated(Chat chat, boolean createdLocally) {
      // Runs for chats created locally and remotely alike, since createdLocally is never checked.
      chat.addMessageListener(messageListener);
   }

   /**
    * Returns the same instance that chats receive, so callers see the shared listener.
    */
   public final ChatSession getMessageListener() {
      return messageListener;
   }

}
