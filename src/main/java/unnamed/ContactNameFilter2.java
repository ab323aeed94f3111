package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filters the adapter's full contact list by a case-insensitive name prefix.
 */
final class ContactNameFilter2 extends Filter {
	final ContactFilterAdapter adapter;

	ContactNameFilter2(ContactFilterAdapter contactAdapter){
		super();
		adapter = contactAdapter;
	}

	@Override
	public final CharSequence convertResultToString(Object resultValue) {
		String str = ((Contact)(resultValue)).getName();
		return str;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence contraint) {
		FilterResults filterResults = new FilterResults();
		// A null constraint returns empty results, which publishResults ignores, so the list stays
		// as it was.
		if(contraint != null) {
			adapter.filteredItems.clear();
			String constraint = contraint.toString().toLowerCase();
			for(Contact contact : adapter.allItems) {
				if(contact.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
					adapter.filteredItems.add(contact);
			}

			filterResults.values = adapter.filteredItems;
			filterResults.count = adapter.filteredItems.size();

		}
		return filterResults;

	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence contraint, FilterResults results) {
		ArrayList<Contact> filteredList = (ArrayList<Contact>)results.values;
		// When nothing matches, the list keeps its previous contents rather than going empty.
		if(results != null && results.count > 0) {
			adapter.clear();
			for (Contact c : filteredList) {
				adapter.add(c);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
