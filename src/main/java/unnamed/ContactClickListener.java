/*
 * Opens the contact screen for a clicked chat item. The view's tag text goes in the "vcard" extra
 * and "status" is set to true.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.contact_view;

/**
 * OnClickListener for open Contact 
 */
final class ContactClickListener implements View.OnClickListener {
	final ChatAdapter adapter; 

	ContactClickListener(final ChatAdapter adapter) 
	{
		this.adapter = adapter;		  
	}

	@Override
	public final void onClick(final View v)
	{
		 final Intent i = new Intent(this.adapter.context, contact_view.class);
		 // The tag must be non-null; its toString is passed unchanged.
		 i.putExtra("vcard", v.getTag().toString());
		 i.putExtra("status", true);
		 this.adapter.context.startActivity(i);
	}
	
}
