/*
 * Reloads the chat list on each change of the search text. Any length, including empty, starts a
 * ChatListLoadTask with the text as keyword, which queries the repository and sets a new adapter.
 * Submitting does nothing further.
 */
package unnamed;

import android.support.v7.widget.SearchView.OnQueryTextListener;

final class SearchQueryListener implements OnQueryTextListener {
    final ContactListFragment chatFragment;

    /**
     * Constructor.
     *
     */
    SearchQueryListener(ContactListFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText.length() >= 0) {
            new ChatListLoadTask(chatFragment).execute(new String[]{newText});
        }

        return false;
    }
}
