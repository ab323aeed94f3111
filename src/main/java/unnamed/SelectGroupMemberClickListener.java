/*
 * Returns the tapped member's jid to whatever opened the group member picker, under result code 1
 * (Activity.RESULT_FIRST_USER), and closes the picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.util.Select_Group_Member;

public final class SelectGroupMemberClickListener implements AdapterView.OnItemClickListener {
	final Select_Group_Member activity;

	public SelectGroupMemberClickListener(Select_Group_Member activity) {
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
