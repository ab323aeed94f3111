/*
 * Handles multi-user chat invitations from Smack. Each invitation stores the current time in the
 * app's private shared preferences, then asks MiveZoService to join the invited room. The
 * constructor captures the service, connection, data manager, resolver and a preferences editor up
 * front, so invitationReceived relies only on those fields. Failures are reported through ACRA and
 * printed, not thrown back to Smack.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.util.ArrayList;
import java.util.Calendar;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class RoomInvitationHandler implements InvitationListener {

	AbstractXMPPConnection connection;
	static String TAG = RoomInvitationHandler.class.getSimpleName();
	VCard vCard = new VCard();
	ArrayList<String> pendingRooms = new ArrayList<String>();
	ChatDataManager appState;
	ContentResolver resolver;
	MiveZoService service;
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public RoomInvitationHandler(final Context context, final MiveZoService service) {
		this.context = context;
		this.service = service;
		// Read from the service's static accessor at construction, separate from the connection
		// argument passed to invitationReceived.
		this.connection = MiveZoService.getConnection();

		appState = MiveZoApplication.getDataManager();
		this.resolver = context.getContentResolver();

		this.prefs = this.context.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		// One editor is kept and reused for every invitation.
		this.prefsEditor = prefs.edit();
	}


	@Override
	public void invitationReceived(XMPPConnection connection,
			MultiUserChat room, String inviter,
			String reason, String password, Message message) {

		System.out.println("Invitation received is inviter:" + inviter + " room:" + room.getRoom() + " isAuth::" +connection.isAuthenticated());

		try {

			Calendar cal = Calendar.getInstance();
			// Committed before joinGroup runs, so the timestamp is saved even if joining fails.
			prefsEditor.putLong("last_refresh_time", cal.getTimeInMillis());
			prefsEditor.commit();
			this.service.joinGroup(room.getRoom());

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

	}
}
