/*
 * Shows a shared location in a maps app by building a geo URI from the tag's "lat,lng" text. If no
 * app handles it, a dialog says so.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OnClickListener for open map Location 
 */
final class MapOpenClickListener implements View.OnClickListener 
{
	final ChatAdapter adapter;
	
	MapOpenClickListener(final ChatAdapter adapter) 
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{

		if (v.getTag() != null)
		{
			String lat = v.getTag().toString().split(",")[0];
			String lng = v.getTag().toString().split(",")[1];
			String uri = "geo:" + lat + "," + lng;
			String pName = "I'm Here!";
			uri += "?q=" + Uri.encode(lat + "," + lng + "(" + pName + ")") + "&z=16";
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			try {
				this.adapter.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new DialogHelper().showDialog(this.adapter.context,
						this.adapter.context.getResources().getString(com.mivezo.ui.R.string.no_activity_found_to_open_map_location), true);
			}

		}
	}
}
