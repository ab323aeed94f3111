package unnamed;

import android.os.AsyncTask;

import com.mivezo.ui.Chat;

public final class CursorRequeryTask extends AsyncTask {
    final Chat chat;

    protected final Object doInBackground(Object params[]) {
        // Returns the second argument, so callers must pass at least two strings. The raw
        // execute(a, b, c) hands over an Object[], not a String[].
        return params[1];
    }

    protected final void onPostExecute(Object result) {
        String s = (String) result;
        // Re-runs the adapter's cursor query on the UI thread, then redraws.
        chat.messageAdapter.getCursor().requery();
        chat.messageAdapter.notifyDataSetChanged();
        super.onPostExecute(s);
    }

    public CursorRequeryTask (Chat chat) {
        super();
        this.chat = chat;
    }
}
