/*
 * Opens a locked chat once its PIN is confirmed. The entered text is compared with the "pin"
 * preference, and a match runs the same opening steps as ChatItemClickListener with the row values
 * captured when the dialog was built. openRoom gets the first try; if it returns false, chat type
 * 1 opens the Chat screen and any other type opens the Broadcast_chat screen. A mismatch shows an
 * error dialog and opens nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

final class PinCheckClickListener implements DialogInterface.OnClickListener {
    final ChatItemClickListener parent;
    private final EditText pinField;
    private final String chatName;
    private final String jid;
    private final int chatType;
    private final int isOwner;
    private final int isSecretChat;
    private final byte[] avatar;

    /**
     * Constructor.
     *
     */
    PinCheckClickListener(ChatItemClickListener parent,
            EditText pinField, int chatType, String jid, String name, int isOwner, byte[] avatar, int isSecretChat) {
        this.parent = parent;
        this.pinField = pinField;
        this.chatType = chatType;
        this.jid = jid;
        this.chatName = name;
        this.isOwner = isOwner;
        this.avatar = avatar;
        this.isSecretChat = isSecretChat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String pin = pinField.getText().toString();
        String originalPin = parent.chatFragment.preferences.getString("pin", "");

        if (pin.equals(originalPin)) {
            if (parent.chatFragment.openRoom(jid, chatName, avatar)) {
                // a room opens its own screen
            } else if (chatType == 1) {
                Intent chat_intent = new Intent(parent.chatFragment.getActivity(), Chat.class);

                chat_intent.putExtra("jid", jid);
                chat_intent.putExtra("name", chatName);
                // The owner flag goes as a string, for example 0 becomes "0", as on the unlocked
                // path.
                chat_intent.putExtra("is_owner", "" + isOwner);
                chat_intent.putExtra("avatar", avatar);

                // A secret flag of 0 sends true and any other value sends false.
                // ChatItemClickListener builds this listener only for a secret flag of 1, so from
                // there this always sends false.
                if (isSecretChat == 0) {
                    chat_intent.putExtra("IS_SECRET_CHAT", true);
                } else {
                    chat_intent.putExtra("IS_SECRET_CHAT", false);
                }
                parent.chatFragment.startActivity(chat_intent);

            } else {
                Intent broadChat = new Intent(parent.chatFragment.getActivity(), Broadcast_chat.class);

                broadChat.putExtra("jid", jid);
                broadChat.putExtra("name", chatName);
                broadChat.putExtra("avatar", avatar);

                parent.chatFragment.startActivity(broadChat);
            }

        } else {
            new DialogHelper().showDialog(parent.chatFragment.getActivity(), parent.chatFragment.resources.getString(R.string.you_are_entered_incorrect_pin), true);

        }

    }
}
