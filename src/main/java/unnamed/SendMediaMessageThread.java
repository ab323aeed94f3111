/*
 * Sends one media message to the group room off the UI thread. It builds a groupchat packet with
 * the given packet id and encoded body, and adds properties for the message type, media type and
 * media name, plus a thumbnail when one is given. It requests a delivery receipt and event
 * notifications, then sends the packet through the chat's room. Failures are reported through
 * ACRA, and the message is not retried.
 */
package unnamed;

import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class SendMediaMessageThread extends Thread
{
  final MUC_Chat chat;
  private final String packetId;
  private final String body;
  private final String mediaName;
  private final byte[] thumbnail;

  public SendMediaMessageThread(MUC_Chat chat, String packetId, String body, byte[] thumbnail, String mediaName)
  {
    this.chat = chat;
    this.packetId = packetId;
    this.body = body;
    this.thumbnail = thumbnail;
    this.mediaName = mediaName;
  }

  @Override
  public final void run()
  {
    try
    {
      Message message = new Message(MUC_Chat.roomJid, Message.Type.groupchat);
      JivePropertiesManager.addProperty(message, "msg_type", 4);
      message.setPacketID("" + this.packetId);
      message.setBody(MessageEncoder.encode(this.body));
      JivePropertiesManager.addProperty(message, "media_type", "5");
      JivePropertiesManager.addProperty(message, "ID", 5);
      // When there is no thumbnail, the thumb_image property is left out entirely rather than
      // added empty.
      if (this.thumbnail != null)
        JivePropertiesManager.addProperty(message, "thumb_image", this.thumbnail);
      JivePropertiesManager.addProperty(message, "media_name", this.mediaName);
      DeliveryReceiptRequest.addTo(message);
      try
      {
        // The four flags request offline, delivered, displayed and composing event notifications.
        MessageEventManager.addNotificationsRequests(message, true, true, true, true);
        this.chat.mucChat.sendMessage(message);
        return;
      }
      catch (Exception e)
      {
        ACRA.getErrorReporter().handleException(e);
        e.printStackTrace();
        return;
      }
    }
    catch (Exception e)
    {
      ACRA.getErrorReporter().handleException(e);
      e.printStackTrace();
    }
  }
}
