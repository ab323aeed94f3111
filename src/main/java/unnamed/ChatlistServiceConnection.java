/*
 * Binds the chat list screen to the background service. On connect it stores the service taken
 * from the binder and the shared XMPP connection, then announces an available presence. On
 * disconnect it drops only the service reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Chatlist;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Presence;

public final class ChatlistServiceConnection implements ServiceConnection {
    final Chatlist chatlist;

    public ChatlistServiceConnection(Chatlist chatlist) {
        super();
        this.chatlist = chatlist;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        chatlist.service = ((ServiceBinder) ibinder).getService();
        Chatlist.connection = MiveZoService.getConnection();
        //send an available(online) presence packet when on chat list
        try {
            Presence presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.available);
            // Presence is sent only when privacy_lastseen is true, and an unset preference counts
            // as true. A failure while building or sending goes to ACRA's error reporter and is
            // not passed up.
            if (chatlist.prefs.getBoolean("privacy_lastseen", true))
                Chatlist.connection.sendPacket(presence);
        } catch (Exception e) {
            ACRA.getErrorReporter().handleException(e);
        }
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        chatlist.service = null;
    }
}
