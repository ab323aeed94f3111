/*
 * Stores the bound service and the shared XMPP connection on the contact list screen when the
 * service connects. On disconnect it clears only the service, and the static connection field
 * keeps its value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.ContactList;

public final class ContactListServiceConnection implements ServiceConnection {
    final ContactList contactList;

    public ContactListServiceConnection(ContactList contactList) {
        super();
        this.contactList = contactList;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        contactList.service = ((ServiceBinder) binder).getService();
        ContactList.connection = MiveZoService.getConnection();
    }

    public final void onServiceDisconnected(ComponentName name) {
        contactList.service = null;
    }
}
