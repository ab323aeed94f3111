/*
 * Returns the tapped contact's jid to whatever opened the admin picker, under result code 2, one
 * above Activity.RESULT_FIRST_USER, and closes the picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.util.Select_MUC_Admin;

public final class SelectMucAdminClickListener implements AdapterView.OnItemClickListener {
	final Select_MUC_Admin activity;

	public SelectMucAdminClickListener(Select_MUC_Admin activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i = new Intent();
		// position indexes activity.contacts, so that list must match the rows shown.
		i.putExtra("jid", activity.contacts.get(position).getJid());
		activity.setResult(2, i);
		activity.finish();
	}
}
