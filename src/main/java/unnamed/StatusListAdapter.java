/*
 * Lists status strings in a simple one-line layout for the Status screen. The row whose text
 * equals the status currently shown is coloured blue, and every other row black.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivezo.settings.Status;
import com.mivezo.ui.R;

import java.util.HashMap;
import java.util.List;

public final class StatusListAdapter extends ArrayAdapter<String> {
	public StatusListAdapter(final Status status, final Context context,
			final int textViewResourceId, final List<String> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.status = status;
		// Maps each string to its index in the initial list, and getItemId returns that index, so
		// ids follow the text; a duplicate string keeps the later index.
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i), i);
		}
	}

	final Status status;
	HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

	@Override
	public final long getItemId(final int position) {
		String item = this.getItem(position);
		return this.mIdMap.get(item);
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// super.getView may hand back a recycled view, so both branches set the colour explicitly
		// to clear any earlier highlight.
		View view = super.getView(position, convertView, parent);

		TextView textView = (TextView) view.findViewById(android.R.id.text1);

		/* YOUR CHOICE OF COLOR */
		if (this.status.statusText.getText().toString()
				.equals(textView.getText().toString())) {

			textView.setTextColor(this.status.getResources().getColor(
					R.color.app_color_blue));

		} else {

			textView.setTextColor(this.status.getResources().getColor(
					R.color.black));
		}
		textView.setText(this.getItem(position));

		return view;
	}
}
