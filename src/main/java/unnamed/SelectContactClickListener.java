/*
 * Returns the tapped contact's jid to whatever started the contact picker, under result code 1
 * (Activity.RESULT_FIRST_USER), then closes the picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.util.Select_Contact_List;

public final class SelectContactClickListener implements AdapterView.OnItemClickListener {
	final Select_Contact_List activity;

	public SelectContactClickListener(Select_Contact_List activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i = new Intent();
		// position indexes activity.contacts, so that list must match the rows shown.
		i.putExtra("jid", activity.contacts.get(position).getJid());
		activity.setResult(1, i);
		activity.finish();
	}
}
