package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.contact_view;

/** 
 * Class to handle vCard click to a user
 */

final class OpenContactClickListener2 implements View.OnClickListener {
	
	/** Enclosing adapter, its context is used to start activities */
	final ChatAdapter parent;
	
	OpenContactClickListener2(ChatAdapter parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		 Intent myIntent = new Intent(parent.context, contact_view.class);
         // The tag must be non-null. Its full text is passed to contact_view as the "vcard" extra,
         // with "status" set to false.
         myIntent.putExtra("vcard", v.getTag().toString());
         myIntent.putExtra("status", false);
         parent.context.startActivity(myIntent);
	}
}
