package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;

/**
 *         A class containing hooks for the MiveZoService's
 *         connection.
 *         <p/>
 *         see {@link ContactListFragment}
 */
final class MiveZoServiceConnection implements ServiceConnection {
    final ContactListFragment chatFragment;

    /**
     * Constructor.
     *
     */
    MiveZoServiceConnection(ContactListFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder. The XMPP connection is read from MiveZoService
        // only once the service is bound.
        chatFragment.service = ((ServiceBinder) service).getService();
        chatFragment.connection = MiveZoService.getConnection();

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared; the connection keeps its last value.
        chatFragment.service = null;

    }
}
