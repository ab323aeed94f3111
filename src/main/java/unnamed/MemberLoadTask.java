/*
 * Loads a broadcast's members for Broadcast_info: the background step reads member ids from
 * preferences and looks up each contact, and the main-thread step shows them with a new
 * MemberListAdapter.
 */
package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Broadcast_info;
import com.mivezo.ui.R;

import java.util.ArrayList;

public final class MemberLoadTask extends AsyncTask
{
	final Broadcast_info activity;
	Boolean loaded = false;
	String cacheKey = new StringBuilder(String.valueOf(MiveZoApplication.getUserName())).append(MiveZoApplication.getJidSuffix()).toString();

	public MemberLoadTask(Broadcast_info activity)
	{
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] params)
	{
		this.activity.members = new ArrayList();
		// Ids are stored as one comma-separated string under the broadcast's jid; "id1,id2" splits
		// into two ids, each looked up and added in order.
		this.activity.memberIds = this.activity.preferences.getString(this.activity.broadcastJid, "");
		if (!this.activity.memberIds.equals(""))
			this.activity.memberIdArray = this.activity.memberIds.split(",");
		if (this.activity.memberIdArray != null)
		{
			for (String memberId : this.activity.memberIdArray)
			{
				Contact c = this.activity.database.getContact(memberId);
				this.activity.members.add(c);
			}
			return null;
		}
		return null;
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A fresh adapter is bound on each run, so the list reflects the members just loaded.
		this.activity.memberAdapter = new MemberListAdapter(this.activity, this.activity, R.layout.muc_mem_list_items, this.activity.members);
		this.activity.memberList.setAdapter(this.activity.memberAdapter);
		this.activity.memberAdapter.notifyDataSetChanged();
	}

	protected final void onPreExecute()
	{
		this.loaded = false;
		this.activity.members = new ArrayList();
		super.onPreExecute();
	}

}
