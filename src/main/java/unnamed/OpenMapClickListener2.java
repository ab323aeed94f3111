package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a map app at the coordinates stored in the view's tag
 */
final class OpenMapClickListener2 implements View.OnClickListener {
  	/** Enclosing adapter, its context is used to start activities */
	final ChatAdapter parent;

	/**
	 * Registers the parent (containing) class
	 */
	OpenMapClickListener2(ChatAdapter parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag() !=null){
			// The tag holds "latitude,longitude", and a tag with no comma throws.
			String latitude = v.getTag().toString().split(",")[0];
			String longitude = v.getTag().toString().split(",")[1];
			String label = "I'm Here!";
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				parent.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new DialogHelper().showDialog(parent.context, parent.context.getResources().getString(
						com.mivezo.ui.R.string.no_activity_found_to_open_map_location), true);
			}
		}
	}
}
