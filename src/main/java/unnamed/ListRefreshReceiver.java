/*
 * Reloads Broadcast_info's member list when an "update_list" broadcast arrives, and on
 * "network_status" only when the application reports a network.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Broadcast_info;

public final class ListRefreshReceiver extends BroadcastReceiver
{
	final Broadcast_info activity;

	public ListRefreshReceiver(Broadcast_info activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("update_list"))
			new MemberLoadTask(this.activity).execute(new String[0]);
		else if (intent.getAction().equals("network_status"))
		{
			// A network_status broadcast with no network available does nothing, leaving the
			// current list in place.
			Boolean networkAvailable = MiveZoApplication.isNetworkAvailable();
			if (networkAvailable)
			{
				new MemberLoadTask(this.activity).execute(new String[0]);
			}
		}
	}
}
