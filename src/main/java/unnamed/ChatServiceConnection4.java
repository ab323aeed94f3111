/*
 * Links the room info screen to the background service. On connect it stores the service and its
 * shared connection. If the user is recorded as a member of the room, it starts a thread that
 * joins the room, and it always starts loading the member list in a background task. Disconnecting
 * only clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Info;

public final class ChatServiceConnection4
  implements ServiceConnection
{
  final MUC_Info info;

  public ChatServiceConnection4(MUC_Info info)
  {
    this.info = info;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service)
  {
    this.info.service = ((ServiceBinder)service).getService();
    this.info.connection = MiveZoService.getConnection();
    if (this.info.chatData.isGroupMember(this.info.roomJid, MiveZoApplication.getUserJid()))
      new JoinRoomThread2(this).start();
    new MucMembersLoadTask(this.info).execute(new String[0]);
  }

  @Override
  public final void onServiceDisconnected(ComponentName className)
  {
    this.info.service = null;
  }
}
