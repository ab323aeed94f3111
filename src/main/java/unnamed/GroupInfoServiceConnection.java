/*
 * Binds the group info screen to the background service. On connect it stores the service and the
 * service's static connection, gets the multi-user chat for the group jid, and joins it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.ADV_Group_Info;

import org.jivesoftware.smackx.muc.MultiUserChatManager;

public final class GroupInfoServiceConnection implements
		ServiceConnection {
	final ADV_Group_Info groupInfo;

	public GroupInfoServiceConnection(
			ADV_Group_Info activity) {
		super();
		groupInfo = activity;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		this.groupInfo.service = ((ServiceBinder) service).getService();
		this.groupInfo.connection = MiveZoService.getConnection();
		this.groupInfo.multiUserChat = MultiUserChatManager
				.getInstanceFor(this.groupInfo.connection).getMultiUserChat(
						this.groupInfo.groupJid);
		try {
			// The join nickname is the user name followed directly by the jid suffix; a join
			// failure is only printed, and multiUserChat stays set.
			this.groupInfo.multiUserChat.join(MiveZoApplication.getUserName()
					+ MiveZoApplication.getJidSuffix());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(
			final ComponentName name) {
		// Only the service is cleared; connection and multiUserChat keep their values.
		this.groupInfo.service = null;
	}
}
