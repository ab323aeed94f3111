/*
 * Links the sign-in activity to the chat service. On connect it takes the service from the binder
 * and the shared connection from the service class. On disconnect only the service reference is
 * cleared, so the connection field keeps its last value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.signup.signin;

public final class MiveZoServiceConnection2 implements ServiceConnection {
    final signin signinActivity;

    public MiveZoServiceConnection2(signin activity) {
	super();
	this.signinActivity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
	// The cast requires the bound service to hand back a ServiceBinder.
	this.signinActivity.chatService =  ((ServiceBinder)binder).getService();
	this.signinActivity.xmppConnection = MiveZoService.getConnection();
    }
	
    @Override
    public final void onServiceDisconnected(ComponentName className) {
	this.signinActivity.chatService = null;
    }
}
