/*
 * Starts a contact re-sync service when contact data changes from outside this app. The
 * constructor loads the app preferences into the service's static preferences field and reads the
 * pending target from them. onChange checks a stored IS_RE_SYNC flag and the presence of a pin key
 * before it starts Contact_Re_Sync_Service.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.Contact_Re_Sync_Service;
import com.mivezo.service.MiveZoService;

import java.util.ArrayList;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public final class ContactObserver extends ContentObserver {

	Context context;
	ContentResolver resolver;
	VCard vCard = new VCard();
	ArrayList<String> pendingJids = new ArrayList<String>();
	ChatDataManager store;
	final MiveZoService service;

	public ContactObserver(MiveZoService miveZoService, Handler handler,
			Context context) {
		super(handler);
		this.service = miveZoService;
		this.context = context;
		resolver = this.context.getContentResolver();
		store = MiveZoApplication.getDataManager();
		// onChange later checks this same static field for the "pin" key, so the field is assigned
		// here before any change can be delivered.
		MiveZoService.preferences = miveZoService.getSharedPreferences(MiveZoApplication.getPreferencesName(),
				Context.MODE_PRIVATE);
		// If no pending target has been saved yet, pendingTarget becomes the empty string.
		miveZoService.pendingTarget = MiveZoService.preferences.getString(AppConfig.PENDING_TARGET_KEY,
				"");
	}

	@Override
	public final boolean deliverSelfNotifications() {
		// Delegates to the base class, whose default is false, so changes this app makes are not
		// delivered to this observer.
		return super.deliverSelfNotifications();
	}

	@Override
	public final void onChange(final boolean selfChange, Uri uri) {

		// Changes reported as self-originated are ignored.
		if (!selfChange) {
			Intent contactReSyncIntent;
			// On the first change ever seen, the flag is stored as false, so later reads find a
			// saved value; commit writes it synchronously.
			if (!MiveZoApplication.getPreferences().contains("IS_RE_SYNC")) {
				MiveZoApplication.getPreferencesEditor().putBoolean("IS_RE_SYNC", false)
						.commit();
			}

			// For example, on a first change with a pin already saved, the flag has just been
			// seeded as false and the re-sync service starts; once IS_RE_SYNC is true, changes
			// start nothing.
			if (!MiveZoApplication.getPreferences().getBoolean(
					"IS_RE_SYNC", false)
					&& MiveZoService.preferences.contains("pin")) {

				contactReSyncIntent = new Intent(service,
						Contact_Re_Sync_Service.class);
				service.startService(contactReSyncIntent);
			}
		}

	}

}
