package unnamed;

import android.os.AsyncTask;

import com.mivezo.ui.Chat;

public final class CursorRequeryTask extends AsyncTask {
    final Chat chat;

    protected final Object doInBackground(Object aobj[]) {
        // Returns the second argument, so callers must pass at least two strings. The raw
        // execute(a, b, c) hands an Object[], so the element is cast, not the array.
        return (String) aobj[1];
    }

    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        // Re-runs the adapter's cursor query on the UI thread, then redraws.
        chat.messageAdapter.getCursor().requery();
        chat.messageAdapter.notifyDataSetChanged();
        super.onPostExecute(s);
    }

    public CursorRequeryTask (Chat chat1) {
        super();
        chat = chat1;
    }
}
