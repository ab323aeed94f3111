/*
 * Backs a list whose rows show only an icon. Each item string is looked up in a name-to-resource
 * map, and the result becomes the background of the row's avatar image; item ids are simply
 * positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class IconListAdapter extends BaseAdapter {

	private ArrayList<String> items = new ArrayList<String>();
	private HashMap<String, Integer> icon_Ids = new HashMap<String, Integer>();
	private ArrayList<String> pending = new ArrayList<String>();
	private Context context;

	
	public IconListAdapter(ArrayList<String> myItems, Context context, HashMap<String, Integer> icon_Ids) {
		// The caller's list and map are kept as given, not copied, so they are the very objects
		// the adapter reads from.
		this.items =  myItems;
		this.context = context;
		this.icon_Ids = icon_Ids;
	}


	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.row, null);
		ImageView img = (ImageView) v.findViewById(R.id.img_avatar);
		// Every item needs a key in icon_Ids. A missing key gives null, and unboxing that null to
		// the int argument throws NullPointerException.
		img.setBackgroundResource(icon_Ids.get(items.get(position)));
		return v;
	}
}
