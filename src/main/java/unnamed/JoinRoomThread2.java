/*
 * Joins a group room on a background thread for the info screen behind the service connection. It
 * gets the room from the service's multi-user chat manager and joins it, asking for history since
 * a date stored per room. It then registers handlers for incoming messages and subject changes. If
 * joining fails, the error is reported and no listeners are added.
 */
package unnamed;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Info;

import org.acra.ACRA;
import org.jivesoftware.smackx.muc.DiscussionHistory;

final class JoinRoomThread2 extends Thread
{
  final ChatServiceConnection4 connection;

  JoinRoomThread2(ChatServiceConnection4 connection)
  {
    this.connection = connection;
  }

  @Override
  public final void run()
  {
    this.connection.info.multiUserChat = MiveZoService.getMucManager().getMultiUserChat(this.connection.info.roomJid);
    try
    {
      DiscussionHistory history = new DiscussionHistory();
      // The preference key is the history prefix, then "_", then the room JID; with no stored
      // value, the string from currentDateString() is parsed instead.
      history.setSince(MessageEncoder.parseDate(this.connection.info.preferences.getString(new StringBuilder(String.valueOf(AppConfig.HISTORY_KEY_PREFIX)).append("_").append(this.connection.info.roomJid).toString(), MessageEncoder.currentDateString())));
      // Waits up to 30000 ms for the join; the nickname is the user name followed by the JID
      // suffix, and no password is passed.
      this.connection.info.multiUserChat.join(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix(), null, history, 30000L);
      this.connection.info.multiUserChat.addMessageListener(new MessageHandler(this.connection.info, this.connection.info.service));
      this.connection.info.multiUserChat.addSubjectUpdatedListener(new RoomSubjectListener(this.connection.info, this.connection.info.service));
      return;
    }
    catch (Exception e)
    {
      ACRA.getErrorReporter().handleException(e);
      e.printStackTrace();
    }
  }
}
