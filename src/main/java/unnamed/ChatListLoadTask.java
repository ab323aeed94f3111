package unnamed;

import android.os.AsyncTask;

/**
 *         An {@link android.os.AsyncTask} that loads the chat list
 *         {@link android.database.Cursor} and sets a new adapter on the list.
 */
final class ChatListLoadTask extends AsyncTask {
    final ContactListFragment chatFragment;

    /**
     * Constructor.
     *
     */
    ChatListLoadTask(ContactListFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The first param is the search keyword; it is null when the full list is wanted.
        String keyword = ((String[]) params)[0];

        // The chats whose names hold the keyword; a null keyword gives them all.
        chatFragment.cursor = chatFragment.chatRepository.queryChats(keyword);

        return keyword;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            // Runs on the UI thread and builds a new adapter over the fragment's current cursor
            // each time. Any failure is ignored.
            chatFragment.chatListAdapter = new ChatListAdapter(chatFragment, chatFragment.getActivity(), chatFragment.cursor, false, new EmojiProvider(chatFragment.getActivity()).emojiMap);
            chatFragment.listView.setAdapter(chatFragment.chatListAdapter);
            chatFragment.chatListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
        }

        super.onPostExecute(result);
    }

}
