/*
 * Connects the group picture screen to the background service and, when the XMPP connection is up,
 * joins the group's multi-user chat. The join asks only for history since a date stored in shared
 * preferences for that group. Errors while joining are reported through ACRA. When the connection
 * is down nothing is joined, and groupChat keeps its previous value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Group_Profile_Pic;

import org.acra.ACRA;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

/** Defines callbacks for service binding, passed to bindService() */
public final class GroupServiceConnection2 implements ServiceConnection {
    final Group_Profile_Pic activity;

    public GroupServiceConnection2(Group_Profile_Pic activity) {

        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Cast the IBinder and get the service instance
        ServiceBinder binder = (ServiceBinder) service;
        this.activity.service = binder.getService();
        this.activity.connection = MiveZoService.getConnection();

        if (this.activity.connection.isConnected()) {
            try {
                SharedPreferences settings = this.activity
                        .getSharedPreferences(
                                MiveZoApplication
                                        .getPreferencesName(),
                                Context.MODE_PRIVATE);

                DiscussionHistory history = new DiscussionHistory();
                // The key is HISTORY_KEY_PREFIX, an underscore and the group JID. With no saved
                // value the current date is used, so no earlier history is requested.
                history.setSince(MessageEncoder.parseDate(
                        settings.getString(AppConfig.HISTORY_KEY_PREFIX + "_" + this.activity.groupJid,
                                MessageEncoder.currentDateString())));
                this.activity.groupChat = MiveZoService
                        .getMucManager()
                        .getMultiUserChat(this.activity.groupJid);
                // Joins under the user's name plus the JID suffix, with no password, and waits up
                // to 30 * 1000 = 30000 ms for the server.
                this.activity.groupChat
                        .join(MiveZoApplication.getUserName()
                                + MiveZoApplication.getJidSuffix(), null, history,
                                30 * 1000);
            } catch (XMPPException | SmackException.NoResponseException
                    | SmackException.NotConnectedException e) {
                ACRA.getErrorReporter().handleException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the service reference is cleared; connection and groupChat keep their values.
        this.activity.service = null;
    }
}
