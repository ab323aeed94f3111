/*
 * Checks a typed PIN against the stored "pin" preference before opening a chat. On a match it
 * scans MUC_Info's chat cursor for rows whose column 8 equals the contact's jid. It starts a chat
 * only for a row whose column 11 is 1, and sets chatOpened when it does. If chatOpened is still
 * false after the scan, it starts a chat from the contact's own fields. A wrong PIN shows an error
 * dialog instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

final class PinDialogListener implements DialogInterface.OnClickListener {
    final MucItemClickListener clickListener;
    private final EditText pinField;
    private final Contact contact;

    PinDialogListener(MucItemClickListener itemClickListener, EditText pinField, Contact contact) {
        super();
        clickListener = itemClickListener;
        this.pinField = pinField;
        this.contact = contact;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (pinField.getText().toString()
                .equals(clickListener.mucInfo.preferences.getString("pin", ""))) {
            // An empty cursor skips the scan and goes straight to the fallback check.
            if (clickListener.mucInfo.chatCursor.moveToFirst())
                do {
                    // Each matching row that qualifies starts its own chat, so duplicate rows for
                    // one jid can open several.
                    if (contact.getJid().equals(clickListener.mucInfo.chatCursor.getString(8))) {
                        Intent intent = new Intent(clickListener.mucInfo, Chat.class);
                        intent.putExtra("jid", clickListener.mucInfo.chatCursor.getString(8));
                        intent.putExtra("name", clickListener.mucInfo.chatCursor.getString(1));
                        intent.putExtra("is_owner",
                                (new StringBuilder()).append(
                                        clickListener.mucInfo.chatCursor.getInt(12)).toString());
                        intent.putExtra("avatar", clickListener.mucInfo.chatCursor.getBlob(2));
                        if (clickListener.mucInfo.chatCursor.getInt(11) == 1) {
                            // This listener only ever sets chatOpened to true; it is read after the
                            // loop.
                            clickListener.mucInfo.chatOpened = true;
                            intent.putExtra("IS_SECRET_CHAT", false);
                            clickListener.mucInfo.startActivity(intent);
                        }
                    }
                } while (clickListener.mucInfo.chatCursor.moveToNext());
            // The fallback uses the contact passed in, with owner flag "1", when no cursor row
            // opened a chat.
            if (!clickListener.mucInfo.chatOpened) {
                Intent intent = new Intent(clickListener.mucInfo, Chat.class);
                intent.putExtra("jid", contact.getJid());
                intent.putExtra("name", contact.getName());
                intent.putExtra("is_owner", "1");
                intent.putExtra("avatar", contact.getAvatar());
                intent.putExtra("IS_SECRET_CHAT", false);
                clickListener.mucInfo.startActivity(intent);
            }
        } else {
        	// On a wrong PIN only the error dialog is shown, and no chat opens.
        	DialogHelper dialogHelper=new DialogHelper();
        	dialogHelper.showDialog(clickListener.mucInfo, clickListener.mucInfo.context.getString(R.string.you_are_entered_incorrect_pin), true);

        }
    }
}
