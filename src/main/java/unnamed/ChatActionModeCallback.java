/*
 * Runs the contextual action bar for selected chat messages, offering delete, copy and forward.
 * Each action reads the adapter's selection, a SparseBooleanArray whose keys are indexes into
 * chat.messages, and acts only on entries whose value is true. Delete removes rows from the
 * message database, points the recent-chat row at the newest remaining message and reloads the
 * list through MessageLoadTask2. Copy puts the joined message bodies on the clipboard, and forward
 * hands the joined message ids to forward_list. Each branch finishes the action mode, which calls
 * onDestroyActionMode to clear the selection.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;
import com.mivezo.ui.forward_list;

public final class ChatActionModeCallback implements ActionMode.Callback {
    /**
     * Package-visible flag that onPrepareActionMode reads to show or hide the copy item. The
     * constructor, onCreateActionMode and onDestroyActionMode each reset it to true.
     */
    boolean copyEnabled;
    final Chat chat;

    public ChatActionModeCallback(Chat chat) {
        super();
        this.chat = chat;
        copyEnabled = true;
    }


    @SuppressLint("NewApi")
    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {
        SparseBooleanArray selection;
        String text;
        // Read before any finish() call, because finishing the mode clears the adapter's selection
        // in onDestroyActionMode.
        selection = chat.messageAdapter.getSelection();

        switch (menuitem.getItemId()) {
            case R.id.menu_delete: {
                // Walks the selection from last to first. Each key is a position in chat.messages,
                // and that message's numeric id goes to deleteMessage as a string.
                for (int j = selection.size() - 1; j >= 0; j--)
                    if(selection.valueAt(j)){
                        ChatMessage msg = chat.messages.get(selection.keyAt(j));
                    chat.messageDb.deleteMessage(msg.id + "");
                }
                // The chat row is pointed at the newest message left after deleting. The row is
                // inserted if it does not exist yet.
                int lastMessageId = chat.messageDb.getLastMessageId(Chat.jid, chat.chatType);
                if (chat.messageDb.hasRecentChat(Chat.jid, chat.chatType))
                    chat.messageDb.updateRecentChat(Chat.jid, lastMessageId, chat.chatType);
                else {
                    chat.messageDb.insertRecentChat(Chat.jid, lastMessageId, chat.chatType);
                }
                // The mode is finished first, then MessageLoadTask2 queries the database again and
                // rebuilds both the adapter and chat.messages without the deleted rows.
                actionmode.finish();
                (new MessageLoadTask2(chat)).execute(new String[0]);
                break;
            }

            case R.id.menu_copy: {
                text = "";
                // A null selection leaves the text empty, so the clipboard receives an empty string.
                if (selection != null) {
                    int selectedCount = 0;
                    for (int k =0;k<selection.size();k++)
                        if(selection.valueAt(k)) {
                            Logger.debug("Selected", selection.keyAt(k) + " was selected ::" + chat.messages.size());

                            ChatMessage msg = chat.messages.get(selection.keyAt(k));
                            Logger.debug("Select","Selected ID::"+msg.id);
                            // selectedCount counts selected entries so that only the first text has no
                            // leading separator. Texts "a", "b" and "c" give "a\nb\nc".
                            if (selectedCount == 0) {
                                text = chat.messages.get(selection.keyAt(k)).body;
                            } else {
                                text = text + "\n" + chat.messages.get(selection.keyAt(k)).body;
                            }
                            selectedCount++;
                        }
                }
                // Honeycomb and later use android.content.ClipboardManager, and older releases use
                // the deprecated android.text one. Both receive the same plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                } else {
                    ((android.text.ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                }
                actionmode.finish();
                break;
            }
            case R.id.menu_forword: {
                text = "";
                if (selection != null) {
                    int selectedCount = 0;
                    for (int k =0;k<selection.size();k++)
                        if(selection.valueAt(k)) {
                            // Joins ids with commas in selection order, so selected messages with
                            // ids 5 and 9 give "5,9".
                            if (selectedCount == 0) {
                                text = chat.messages.get(selection.keyAt(k)).id+"";
                            } else {
                                text = text + "," + chat.messages.get(selection.keyAt(k)).id;
                            }
                            selectedCount++;
                        }
                }
                // Finished before forward_list starts, so the selection is already cleared when
                // that screen opens.
                actionmode.finish();
                Intent intent = new Intent(chat, forward_list.class);
                Logger.debug("Forword","Message IDS "+text);
                // forward_list receives the ids as one comma-separated string under the key
                // msg_ids.
                intent.putExtra("msg_ids", text);
                chat.startActivity(intent);
                break;
            }
        }
        return false;
    }

    /**
     * Runs after finish() in each branch. It resets the copy flag, clears the adapter's selection,
     * then calls Chat.clearActionMode with null.
     */
    public final void onDestroyActionMode(ActionMode actionmode) {
        copyEnabled = true;
        chat.messageAdapter.clearSelection();
        Chat.clearActionMode(chat, null);
    }

    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        if (copyEnabled)
            menu.findItem(R.id.menu_copy).setVisible(true);
        else
            menu.findItem(R.id.menu_copy).setVisible(false);
        return true;
    }

    /**
     * Inflates menu_chat_actionmode into the bar. Returning true lets the mode start.
     */
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        copyEnabled = true;
        actionmode.getMenuInflater().inflate(R.menu.menu_chat_actionmode, menu);
        return true;
    }
}
