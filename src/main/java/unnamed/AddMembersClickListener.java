/*
 * Starts the multiselect_members screen from Broadcast_create for a result; request code 12 lets
 * the activity's onActivityResult tell this launch's reply apart from others.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.Broadcast_create;
import com.mivezo.util.multiselect_members;

public final class AddMembersClickListener
	implements View.OnClickListener
{
	final Broadcast_create activity;

	public AddMembersClickListener(Broadcast_create activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		Intent groupList = new Intent(this.activity, multiselect_members.class);
		this.activity.startActivityForResult(groupList, 12);
	}
}
