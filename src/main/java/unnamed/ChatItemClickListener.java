/*
 * Reacts to a tap on a chat list row by reading that row's cursor columns and opening the matching
 * screen. A row whose jid has a "_lock" preference and whose secret flag is 1 first gets a masked
 * PIN dialog. In that dialog, PinCheckClickListener repeats the opening steps on a correct PIN and
 * CancelDialogClickListener does nothing. Otherwise the fragment's openRoom gets the first try.
 * Only when it returns false does the type column pick the Chat screen (type 1) or the
 * Broadcast_chat screen (any other type).
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

/**
 *         Opens the clicked chat of the chat list, asking for the PIN
 *         first when the chat is locked.
 */
final class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ContactListFragment chatFragment;

    /**
     * Constructor.
     *
     */
    ChatItemClickListener(ContactListFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MiveZoApplication.pendingCount = 0;

        // For a cursor-backed list the item is the cursor moved to that row. The fixed column
        // indexes are 8 jid, 1 name, 12 owner flag, 2 avatar bytes, 11 secret flag and 13 chat
        // type.
        Cursor cursor = (Cursor) chatFragment.listView.getItemAtPosition(position);
        String jid = cursor.getString(8);
        String name = cursor.getString(1);
        int isOwner = cursor.getInt(12);
        byte[] avatar = cursor.getBlob(2);
        int isSecretChat = cursor.getInt(11);
        int type = cursor.getInt(13);

        // Only the key's presence counts, not its stored value; LockToggleClickListener adds or
        // removes it.
        if (chatFragment.preferences.contains(jid + "_lock") && isSecretChat == 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(chatFragment.getActivity());
            alert.setTitle(chatFragment.resources.getString(R.string.open_chat));
            alert.setMessage(String.format(chatFragment.resources.getString(R.string.enter_password_to_open_chat_with), name));

            final EditText input = new EditText(chatFragment.getActivity());

            // The password variation together with PasswordTransformationMethod masks the typed
            // PIN on screen.
            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            input.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());

            alert.setView(input);

            // The listener captures the row values now, so a correct PIN opens the same chat this
            // tap selected.
            alert.setPositiveButton(chatFragment.resources.getString(R.string.open),
                    new PinCheckClickListener(ChatItemClickListener.this, input, type, jid, name, isOwner, avatar, isSecretChat));

            alert.setNegativeButton(chatFragment.resources.getString(R.string.cancel), new CancelDialogClickListener(ChatItemClickListener.this));
            alert.show();

        } else if (!chatFragment.openRoom(jid, name, avatar)) {

            if (type == 1) {
                Intent chatIntent = new Intent(chatFragment.getActivity(), Chat.class);

                chatIntent.putExtra("jid", jid);
                chatIntent.putExtra("name", name);
                // The owner flag travels as a string, so 1 becomes "1".
                chatIntent.putExtra("is_owner", "" + isOwner);
                chatIntent.putExtra("avatar", avatar);

                // A secret flag of 0 sends IS_SECRET_CHAT true and any other value sends false.
                if (isSecretChat == 0) {
                    chatIntent.putExtra("IS_SECRET_CHAT", true);
                } else {
                    chatIntent.putExtra("IS_SECRET_CHAT", false);
                }

                chatFragment.startActivity(chatIntent);
            } else {
                Intent broadcastIntent = new Intent(chatFragment.getActivity(), Broadcast_chat.class);

                broadcastIntent.putExtra("jid", jid);
                broadcastIntent.putExtra("name", name);
                broadcastIntent.putExtra("avatar", avatar);

                chatFragment.startActivity(broadcastIntent);
            }
        }

    }
}
