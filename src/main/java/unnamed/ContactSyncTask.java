/*
 * Reads every phone row from the device contacts on a background thread and adds contacts that the
 * store does not already hold. Each number is reduced to letters and digits and kept only at one
 * of two configured lengths, and local-length numbers get the country code prepended. A VCard is
 * then looked up over the shared connection. If the VCard has a Jabber id, the row becomes a
 * registered contact with a subscribed presence, a roster entry and a roster exchange. Otherwise
 * the row is stored as unregistered.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xroster.RosterExchangeManager;

public final class ContactSyncTask extends AsyncTask {
	ChatDataManager store;
	Roster roster;
	VCard vCard = new VCard();
	ContentResolver resolver;
	int rawContactId;
	int contactCount = 0;
	final MiveZoService service;

	@Override
	protected final Object doInBackground(Object... params) {
		// The result is always null.
		return syncContacts();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result is null, so the String cast succeeds.
		super.onPostExecute((String) result);
	}

	public ContactSyncTask(MiveZoService miveZoService) {
		this.service = miveZoService;
	}

	@Override
	protected final void onPreExecute() {
		// The store is set on the UI thread before doInBackground runs, and syncContacts depends
		// on it.
		store = MiveZoApplication.getDataManager();
		super.onPreExecute();
	}

	private String syncContacts() {

		resolver = service.getContentResolver();
		// A null projection returns all columns. Each row is one phone number, so a contact with
		// two numbers is visited twice.
		Cursor resolverCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		while (resolverCursor.moveToNext()) {
			// Every row is counted here, including rows skipped below.
			contactCount++;

			String name = resolverCursor
					.getString(resolverCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = resolverCursor
					.getString(resolverCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			rawContactId = resolverCursor.getInt(resolverCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

			// Symbols and spaces are removed, for example "+1 (555) 010-2030" becomes
			// "15550102030".
			phoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]+", "");

			// Numbers whose cleaned length matches neither configured length are skipped without
			// any lookup.
			if (phoneNumber.length() == AppConfig.LOCAL_NUMBER_LENGTH
					|| phoneNumber.length() == AppConfig.FULL_NUMBER_LENGTH) {

				// The country code from the string resources is prepended, so the JID is built
				// from the prefixed number.
				if (phoneNumber.length() == AppConfig.LOCAL_NUMBER_LENGTH)
					phoneNumber = service.getString(R.string.country_code) + phoneNumber;

				// The JID is the number plus the app's suffix. A number that is already stored
				// skips the network lookup.
				if (!store.hasContact(phoneNumber + MiveZoApplication.getJidSuffix())) {
					try {
						vCard = VCardManager.getInstanceFor(MiveZoService.connection)
								.loadVCard(phoneNumber + MiveZoApplication.getJidSuffix());

						// A Jabber id in the VCard marks a registered user, and the contact's JID
						// is taken from the VCard rather than from the built one.
						if (vCard.getJabberId() != null) {
							Contact contact = new Contact();
							contact.setName(name);
							contact.setRegistered(1);
							// Type 1 rows open a chat in the contact and chat lists; type 0 rows get an invite.
							contact.setType(1);
							contact.setJid(vCard.getJabberId());
							contact.setPhoneNumber(phoneNumber);
							contact.setLastMessage("");
							contact.setRawContactId(rawContactId + "");
							contact.setLastMessageTime("");
							contact.setUnreadCount(0);
							contact.setAvatar(vCard.getAvatar());
							// A failure while reading the status is only reported, and the contact
							// is still stored.
							try {
								System.out.println("Status::" + vCard.getField("SORT-STRING"));

								// A null or empty SORT-STRING field falls back to the default
								// status text.
								if (vCard.getField("SORT-STRING") == null || vCard.getField("SORT-STRING").equals("")) {
									contact.setStatus("\u00a1Hey! \u00a1Estoy usando LibeLive!");
								} else {
									contact.setStatus(vCard.getField("SORT-STRING"));
								}

							} catch (Exception e) {
								ACRA.getErrorReporter().handleException(e);
								e.printStackTrace();
							}

							contact.setAvatarImage(ImageUtils.toBitmap(vCard.getAvatar()));

							store.addContact(contact);

							// The subscribed presence approves that user's subscription.
							// accept_all approves later requests, and the roster entry uses the
							// JID as its name with no groups.
							Presence presence = new Presence(Presence.Type.subscribed);
							presence.setTo(vCard.getJabberId());
							MiveZoService.connection.sendPacket(presence);

							roster = Roster.getInstanceFor(MiveZoService.connection);
							roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
							roster.createEntry(vCard.getJabberId(), vCard.getJabberId(), null);

							/**
							 * Send your roster to others
							 */

							RosterExchangeManager manager = new RosterExchangeManager(MiveZoService.connection);
							// Sends this user's own roster to the new contact.
							manager.send(roster, vCard.getJabberId());
						} else {

							// If the VCard has no Jabber id, the row is stored as unregistered
							// under the built JID, with no type set.
							if (!store.hasContact(phoneNumber + MiveZoApplication.getJidSuffix())) {

								Contact contact = new Contact();
								contact.setName(name);
								contact.setRegistered(0);
								contact.setJid(phoneNumber + MiveZoApplication.getJidSuffix());
								contact.setPhoneNumber(phoneNumber);
								contact.setLastMessage("");
								contact.setRawContactId(rawContactId + "");
								contact.setLastMessageTime("");
								contact.setUnreadCount(0);

								// Do not store the user's own number as a contact
								if (!contact.getJid().equals(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) {
									store.addContact(contact);
								}
							}
						}

					} catch (Exception e) {
						ACRA.getErrorReporter().handleException(e);
						e.printStackTrace();
					}// End Try Catch
				}// End If Not Exist

			}// End If Phones
		}// End While
		resolverCursor.close();

		return null;
	}// End Method
}
