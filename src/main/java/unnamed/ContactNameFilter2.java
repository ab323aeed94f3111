/*
 * Filters ContactFilterAdapter by a case-insensitive name prefix, working on the adapter's fields
 * directly. performFiltering builds the match list on Filter's worker thread, and publishResults
 * copies it into the adapter on the UI thread.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

final class ContactNameFilter2 extends Filter {
	final ContactFilterAdapter adapter;

	ContactNameFilter2(ContactFilterAdapter contactAdapter){
		super();
		adapter = contactAdapter;
	}

	@Override
	public final CharSequence convertResultToString(Object resultValue) {
		return ((Contact)(resultValue)).getName();
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		if(constraint != null) {
			adapter.filteredItems.clear();
			// Example: the prefix "an" matches "Anna" and "andrew" but not "Joan". An empty
			// constraint matches every name.
			String prefix = constraint.toString().toLowerCase();
			for(Contact contact : adapter.allItems) {
				if(contact.getName().toLowerCase().startsWith(prefix.toLowerCase()))
					adapter.filteredItems.add(contact);
			}

			filterResults.values = adapter.filteredItems;
			filterResults.count = adapter.filteredItems.size();

		}
		// A null constraint returns count 0, which publishResults treats as no change.
		return filterResults;

	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		ArrayList<Contact> filteredList = (ArrayList<Contact>)results.values;
		// When nothing matches, the adapter keeps its previous rows instead of going empty.
		if(results != null && results.count > 0) {
			adapter.clear();
			for (Contact c : filteredList) {
				adapter.add(c);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
