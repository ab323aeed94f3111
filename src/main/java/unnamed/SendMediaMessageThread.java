package unnamed;

import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * Builds one groupchat media message and sends it to the room on its own thread. Every failure is
 * reported to ACRA and swallowed, so the caller never gets a result.
 */
public final class SendMediaMessageThread extends Thread
{
  final MUC_Chat chat;
  private final String packetId;
  private final String body;
  private final String mediaName;
  private final byte[] thumbnail;

  public SendMediaMessageThread(MUC_Chat paramMUC_Chat, String paramString1, String paramString2, byte[] paramArrayOfByte, String paramString3)
  {
    this.chat = paramMUC_Chat;
    this.packetId = paramString1;
    this.body = paramString2;
    this.thumbnail = paramArrayOfByte;
    this.mediaName = paramString3;
  }

  @Override
  public final void run()
  {
    try
    {
      // Addressed to the static room JID, so every chat instance sends to the same room.
      Message localMessage = new Message(MUC_Chat.roomJid, Message.Type.groupchat);
      JivePropertiesManager.addProperty(localMessage, "msg_type", Integer.valueOf(4));
      // Concatenating with "" turns a null id into the text "null" instead of passing null.
      localMessage.setPacketID("" + this.packetId);
      localMessage.setBody(MessageEncoder.encode(this.body));
      JivePropertiesManager.addProperty(localMessage, "media_type", "5");
      JivePropertiesManager.addProperty(localMessage, "ID", Integer.valueOf(5));
      // The thumbnail property is added only when bytes were given. media_name is always added.
      if (this.thumbnail != null)
        JivePropertiesManager.addProperty(localMessage, "thumb_image", this.thumbnail);
      JivePropertiesManager.addProperty(localMessage, "media_name", this.mediaName);
      // Receipt and event requests must be added before sendMessage because they are part of the
      // sent stanza.
      DeliveryReceiptRequest.addTo(localMessage);
      try
      {
        // The flags request offline, delivered, displayed and composing events.
        MessageEventManager.addNotificationsRequests(localMessage, true, true, true, true);
        this.chat.mucChat.sendMessage(localMessage);
        return;
      }
      catch (Exception localException)
      {
        ACRA.getErrorReporter().handleException(localException);
        localException.printStackTrace();
        return;
      }
    }
    catch (Exception localException)
    {
      ACRA.getErrorReporter().handleException(localException);
      localException.printStackTrace();
    }
  }
}
