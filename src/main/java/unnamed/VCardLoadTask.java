/*
 * Fetches a contact's vCard off the main thread, stores its availability field and broadcasts the
 * result. The jid passed as the first parameter is kept in a field so that onPostExecute can send
 * it along with the value.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

final public class VCardLoadTask extends AsyncTask<String, Void, String> {

	final MiveZoService service;
	VCard vCard = new VCard();
	Contact profile = new Contact();
	String jid;
	
	public VCardLoadTask(MiveZoService service) {
		super();
		this.service = service;
	}

	
	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
	}


	@Override
	final protected String doInBackground(String... params) {
		return loadAvailability(params);
	}

	@Override
	protected final void onPostExecute(String availability) {
		
		Intent i = new Intent(AppConfig.PRESENCE_CHANGED);
		i.putExtra("jid", jid);
		i.putExtra("newAvailability", availability);
		service.sendBroadcast(i);
		
		super.onPostExecute(availability);
	}
	
	/**
	 * Returns -1 on any failure: a missing field makes Integer.valueOf(null) throw
	 * NumberFormatException, so "-1" is broadcast and nothing is stored, while a field "2" is
	 * stored and returned as "2".
	 */
	private String loadAvailability(String[] params){
		jid = params[0];
		int 	availability = -1;
		
		try{

			ChatDataManager chatDb = MiveZoApplication.getDataManager();
			VCardManager manager = VCardManager.getInstanceFor(MiveZoService.connection);
			vCard = manager.loadVCard(jid);
			availability = Integer.valueOf(vCard.getField("availability"));
			chatDb.setAvailability(jid, availability);
	        
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return String.valueOf(availability);
	}
}
