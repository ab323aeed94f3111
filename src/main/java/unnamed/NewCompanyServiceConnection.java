/*
 * Fills NewCompany's service and XMPP connection fields when the binding connects. On disconnect
 * it clears only the service, so the connection value stays until it is replaced.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.NewCompany;

public final class NewCompanyServiceConnection implements ServiceConnection {

	final NewCompany newCompany;

	public NewCompanyServiceConnection(NewCompany new_company) {
		super();
		newCompany = new_company;
	}

	public final void onServiceConnected(ComponentName componentname,
			IBinder ibinder) {
		newCompany.chatService = ((ServiceBinder) ibinder).getService();
		newCompany.xmppConnection = MiveZoService.getConnection();
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		newCompany.chatService = null;
	}

}
