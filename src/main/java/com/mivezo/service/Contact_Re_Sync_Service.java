/*
 * Re-reads every phone row in the device contacts, normalizes each number to an international form
 * and reconciles it with the local contact store. Numbers already stored get their name and number
 * refreshed. Unknown numbers are looked up by loading a vCard over the XMPP connection held by
 * MiveZoService, then stored as registered (with avatar, email and sort string) or unregistered.
 * Preference flags mark a re-sync in progress for the whole run, and a finally block clears them
 * and broadcasts the profile update action.
 */
package com.mivezo.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.mivezo.application.MiveZoApplication;

import java.util.ArrayList;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import unnamed.MessageEncoder;
import unnamed.ImageUtils;
import unnamed.AppConfig;
import unnamed.ChatDataManager;
import unnamed.Contact;

/**
 * As an IntentService, onHandleIntent runs on a worker thread and queued intents are handled one
 * at a time, so the network calls below do not block the main thread.
 */
public class Contact_Re_Sync_Service extends IntentService{
	public static String TAG = Contact_Re_Sync_Service.class.getSimpleName();
	AbstractXMPPConnection xmppConnection;
	ContentResolver resolver;
    /**
     * Replaced by the result of each loadVCard call, so it always holds the vCard of the row
     * currently being processed.
     */
    VCard vCard = new VCard();
	ChatDataManager contactStore;
	
	ArrayList<String> pendingJids = new ArrayList<String>();
	int contactCount = 0;
	private int pendingCount = 0;
	String countryCode;
	
	public Contact_Re_Sync_Service() {
		super(Contact_Re_Sync_Service.class.getSimpleName());
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// Set before the try block, so it is reset to false only by the finally block once the try
		// has been entered.
		MiveZoApplication.getPreferencesEditor().putBoolean("IS_RE_SYNC", true).commit();
		try {
		ArrayList<String> phoneArray=new ArrayList<String>();
		xmppConnection = MiveZoService.connection;
		resolver=getContentResolver();
		contactStore=MiveZoApplication.getDataManager();
		countryCode=MiveZoApplication.getPreferences().getString(AppConfig.COUNTRY_CODE, "");
		// Held false while rows are processed and set back to true in the finally block.
		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.CONTACTS_SYNCED, false).commit();
		Cursor phoneCursor;
		boolean isContactExist=false;
		 phoneCursor=resolver.query(Phone.CONTENT_URI,null, null,null, null);
		while(phoneCursor.moveToNext()) {
			String name = phoneCursor
					.getString(phoneCursor
							.getColumnIndex(Phone.DISPLAY_NAME));
			String number = phoneCursor.getString(phoneCursor
					.getColumnIndex(Phone.NUMBER));
			int rawID= phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.RAW_CONTACT_ID));
			contactCount++;
			// Keeps only digits and plus signs, so "+49 (30) 12-3" becomes "+4930123".
			number = number.replaceAll("[^0-9+]", "");
			if (phoneCursor != null) {
				 if (AppConfig.debugEnabled)
                     Log.v(TAG, "Cursor size::" + phoneCursor.getCount()+"::"+phoneCursor.getPosition());
			}
			
			// Normalize to international form without a leading "+" or "00"
			try {
				// Worked cases with country code "49": "+4930" drops one character to give "4930",
				// "004930" drops two to give "4930", "030" drops the zero and gets "49" prepended,
				// and "30" gets "49" prepended. Any exception here leaves the number as it was
				// after stripping.
				if (MessageEncoder.hasPrefix(number, "00", 2) || MessageEncoder.hasPrefix(number, "+",  1)){
					if (MessageEncoder.hasPrefix(number, "00",  2))
						number = "" + number.substring(2, number.length());
					else
						number = "" + number.substring(1, number.length());
					}
				else{
				
				
				if (MessageEncoder.hasPrefix(number, "0",  1))
					number = countryCode + number.substring(1, number.length());
				else {
					number = countryCode +number;}
				}

			} catch (Exception e) {
				
			}
			if (AppConfig.debugEnabled)
				 Log.v(TAG, "PHONE NO::" +number+MiveZoApplication.getJidSuffix() );
				
			// The JID built from the normalized number plus the suffix is the key into the contact
			// store.
			isContactExist=contactStore.hasContact(number+MiveZoApplication.getJidSuffix());

			if (!isContactExist) {
				

			try {
				vCard=VCardManager.getInstanceFor(xmppConnection).loadVCard(number+MiveZoApplication.getJidSuffix());

			} catch (Exception e) {
				// A failed load (no connection, no answer) stores nothing, so the next sync looks
				// the number up again.
				continue;
			}
			try {
				// A vCard without a Jabber id is stored as an unregistered contact under the JID
				// built from the number.
				if (vCard.getJabberId()==null){
					Contact newContact=new Contact();
					newContact.setName(name);
					newContact.setRegistered(0);
					newContact.setJid(number+MiveZoApplication.getJidSuffix());
					newContact.setPhoneNumber(number);
					newContact.setStatusText("");
					newContact.setRawContactId(""+rawID);
					newContact.setGroupName("");
					newContact.setUnreadCount(0);


					// The user's own JID is never added as a contact.
					if(!newContact.getJid().equals(MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix())){
						contactStore.addContact(newContact);
					}
					if (AppConfig.debugEnabled)
						Log.v(TAG, "User Not Exist::" + number);

				}else {
				isContactExist=false;

				if (AppConfig.debugEnabled)
					Log.v(TAG, "Vcard Called..." + vCard.getJabberId() + " Name::" + vCard.getFirstName());

				Contact newContact = new Contact();
				newContact.setName(name);
				newContact.setRegistered(1);
				newContact.setType(1);
				newContact.setJid(vCard.getJabberId());
				newContact.setPhoneNumber(number);
				newContact.setStatusText("");
				newContact.setRawContactId(""+rawID);
				newContact.setGroupName("");
				newContact.setUnreadCount(0);
				newContact.setEmail(vCard.getEmailWork());
				Roster roster = Roster.getInstanceFor(xmppConnection);

				// A failing sort string lookup is reported, but the contact is still stored.
				try {
					newContact.setSortString(vCard.getField("SORT-STRING"));
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
					e.printStackTrace();
				}
				byte[] image = ImageUtils.resizeAvatar(vCard.getAvatar());

				newContact.setAvatar(image);
				if(!newContact.getJid().equals(MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix())) {
					contactStore.addContact(newContact);
				}
				if(!(phoneArray.contains(vCard.getJabberId()))){
					if (AppConfig.debugEnabled)
						Log.v(TAG, "Subscribed user::" + vCard.getJabberId());
					MessageEncoder.sendVCard(vCard, xmppConnection, null);

				}
				}
			} catch (Exception ex) {
				 ACRA.getErrorReporter().handleException(ex);
				ex.printStackTrace();
			}}else{
				// Known contacts skip the vCard lookup entirely.
				try {
					contactStore.updateContact(number+MiveZoApplication.getJidSuffix(),name,number);
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
				}
			}


			}
		} finally {
		// Restored even when the contacts query or a row throws.
		MiveZoApplication.getPreferencesEditor().putBoolean(AppConfig.CONTACTS_SYNCED, true).commit();
		MiveZoApplication.getPreferencesEditor().putBoolean("IS_RE_SYNC", false).commit();
		// Sent after both flags are restored, so receivers see the finished state.
		Intent syncDone = new Intent(AppConfig.profileUpdateAction);
		sendBroadcast(syncDone);
		}
	}

}
