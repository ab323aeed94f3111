/*
 * Links the signup_3 screen to its bound service: on connect it casts the binder to ServiceBinder,
 * stores the service and the service's static connection on the screen; on disconnect it clears
 * only the service field, leaving the stored connection in place.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.signup.signup_3;

	public final class MiveZoServiceConnection3 implements ServiceConnection {
	    
	    public MiveZoServiceConnection3(signup_3 parent) {
	        super();
	        signup = parent;
	    }

	    @Override
		public void onServiceConnected(ComponentName name, IBinder iService) {
	        signup.service = ((ServiceBinder) iService).getService();
	        signup.connection = MiveZoService.getConnection();
	    }

	    @Override
		public void onServiceDisconnected(ComponentName name) {
	        signup.service = null;
	    }

	    final signup_3 signup;

	}
