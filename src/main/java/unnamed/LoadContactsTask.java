/*
 * The query runs on the worker thread with a null argument. onPostExecute runs on the main thread,
 * stores the cursor on the fragment, and builds a plain text list from column 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Loads the conversations of ContactListFragment2 in the background and shows their names;
 * the fragment keeps the cursor, so a row's position is its cursor position.
 */
final class LoadContactsTask extends AsyncTask {
	final ContactListFragment2 fragment;

	LoadContactsTask(ContactListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The task is a raw AsyncTask, so the cursor travels as an Object and is cast back in
		// onPostExecute.
		return fragment.store.queryChats(null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The fragment may have left its activity while the query ran.
		if (fragment.getActivity() == null || result == null) {
			return;
		}
		fragment.cursor = (Cursor) result;
		ArrayList<String> names = new ArrayList<String>();
		// Column 1 is the name, as in the chat list.
		while (fragment.cursor.moveToNext()) {
			names.add(fragment.cursor.getString(1));
		}
		fragment.listView.setAdapter(new ArrayAdapter<String>(fragment.getActivity(),
				android.R.layout.simple_list_item_1, names));
	}
}
