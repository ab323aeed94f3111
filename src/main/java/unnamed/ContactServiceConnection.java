/*
 * When the binding connects, copies the bound service and the service's current XMPP connection
 * into ContactListFragment3. On disconnect it clears only the service reference and leaves the
 * static connection as it was.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;

final class ContactServiceConnection implements ServiceConnection {
    final ContactListFragment3 contactFragment;

    ContactServiceConnection(ContactListFragment3 fragment) {
        contactFragment = fragment;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        contactFragment.chatService = ((ServiceBinder) binder).getService();
        contactFragment.xmppConnection = MiveZoService.getConnection();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        contactFragment.chatService = null;
    }
}
