/*
 * Binds NewCompany_FragmentActivity to the running service. On connect it stores the service and
 * the shared XMPP connection, then announces the user as available.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.NewCompany_FragmentActivity;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Presence;

public final class MiveZoServiceConnection4 implements ServiceConnection{
	final NewCompany_FragmentActivity activity;
	
	public MiveZoServiceConnection4(NewCompany_FragmentActivity activity){
		this.activity=activity;
	}
	
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		// The binder is cast to ServiceBinder, so this connection only works with a service that
		// returns that type.
		activity.chatService = ((ServiceBinder) binder).getService();

		NewCompany_FragmentActivity.xmppConnection=MiveZoService.getConnection();
		// If sending the presence fails, the error goes to ACRA and the service stays stored, so
		// binding still counts as complete.
		try {
			Presence presence = new Presence(Presence.Type.available);
			presence.setMode(Presence.Mode.available);
			NewCompany_FragmentActivity.xmppConnection.sendPacket(presence);
		} catch (Exception p2pEx) {
			ACRA.getErrorReporter().handleException(p2pEx);
		}
		
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Code that uses chatService must expect null after the service disconnects.
		activity.chatService = null;
	}
}
