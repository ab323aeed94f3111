/*
 * Narrows ContactListAdapter3 to contacts whose name starts with the typed text, ignoring case.
 * Matching runs over the adapter's full copy, and the shown list is only replaced when at least
 * one contact matches.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactNameFilter extends Filter
{
	final ContactListAdapter3 adapter;

	ContactNameFilter(ContactListAdapter3 adapter)
	{
		this.adapter = adapter;
	}

	public final CharSequence convertResultToString(Object resultValue)
	{
		return ((Contact)resultValue).getName();
	}

	protected final Filter.FilterResults performFiltering(CharSequence constraint)
	{
		Filter.FilterResults results;
		if (constraint != null)
		{
			adapter.filteredContacts.clear();
			Iterator iterator = adapter.allContacts.iterator();
			while (iterator.hasNext())
			{
				Contact c = (Contact)iterator.next();
				// Prefix test on lowercased strings: "jo" matches "John" and "JOANNA" but not
				// "Bjorn".
				if (c.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
				{
					adapter.filteredContacts.add(c);
				}
			}
			results = new Filter.FilterResults();
			results.values = adapter.filteredContacts;
			results.count = adapter.filteredContacts.size();
			return results;
		} else
		{
			// A null constraint yields empty results, so publishResults leaves the list unchanged.
			results = new Filter.FilterResults();
		}
		return results;
	}

	protected final void publishResults(CharSequence constraint, Filter.FilterResults results)
	{
		ArrayList matches = (ArrayList)results.values;
		if ((results != null) && (results.count > 0))
		{
			adapter.clear();
			
			for (Contact c : (ArrayList<Contact>)matches)
				adapter.add(c);


			adapter.notifyDataSetChanged();
		}
	}
}
