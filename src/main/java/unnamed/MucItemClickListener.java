/*
 * Opens a chat with a member tapped in the MUC_Info member list and ignores the user's own entry.
 * A member whose JID plus "_lock" is in lockedChats first gets a password dialog, whose confirm
 * button is handled by PinDialogListener. Otherwise the screen's chat cursor is searched for that
 * JID. If no qualifying row starts a chat, one is started from the contact's own fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;
import com.mivezo.ui.MUC_Info;
import com.mivezo.ui.R;

public final class MucItemClickListener implements AdapterView.OnItemClickListener 
{
	final MUC_Info mucInfo;    
    public MucItemClickListener(MUC_Info info) {
        mucInfo = info;
    }
    @Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Contact contact = (Contact) ((Adapter) parent
				.getAdapter()).getItem(position);
		// This is reset on every tap, so the fallback at the end depends only on what this click's
		// cursor scan found.
		mucInfo.chatOpened = false;

		if (!contact.getJid().equals(
				MiveZoApplication.getUserJid())) {
			// A locked chat is marked by its JID with a "_lock" suffix: alice@host is locked when
			// lockedChats holds alice@host_lock.
			if (mucInfo.lockedChats.contains(contact.getJid() + "_lock")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mucInfo);
				builder.setTitle(mucInfo.context
						.getString(R.string.unlock));
				builder.setMessage(mucInfo.context
						.getString(R.string.unlock)
						+ " "
						+ contact.getName());
				EditText passwordField = new EditText(mucInfo);
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordField
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				builder.setView(passwordField);
				builder.setPositiveButton(
						mucInfo.context.getString(R.string.unlock),
						new PinDialogListener(this,passwordField,contact));
				builder.setNegativeButton(
						mucInfo.context.getString(R.string.cancel),new NoOpDialogListener2(this));
				builder.show();
			} else {
				// The scan visits every row and does not stop at a match. Column 8 holds the JID
				// that is compared here and sent as "jid".
				if (mucInfo.chatCursor.moveToFirst()) {
					do {
						if (contact.getJid().equals(
								mucInfo.chatCursor.getString(8))) {
							Intent intent = new Intent(mucInfo,
									Chat.class);
							intent.putExtra("jid", mucInfo.chatCursor
									.getString(8));
							intent.putExtra("name",
									mucInfo.chatCursor.getString(1));
							intent.putExtra("is_owner", ""
									+ mucInfo.chatCursor.getInt(12));
							intent.putExtra("avatar",
									mucInfo.chatCursor.getBlob(2));
									// Only a matching row whose column 11 is 1 starts the chat. A
									// match with any other value leaves chatOpened false, so the
									// fallback below runs.
									if (mucInfo.chatCursor.getInt(11) == 1)
									{
										mucInfo.chatOpened = true;
										intent.putExtra("IS_SECRET_CHAT",
												false);
										mucInfo
												.startActivity(intent);
									}
						}
					}while (mucInfo.chatCursor.moveToNext());
				}
				if (!mucInfo.chatOpened) {
					Intent intent = new Intent(mucInfo, Chat.class);
					intent.putExtra("jid", contact.getJid());
					intent.putExtra("name", contact.getName());
					// With no cursor row to read from, ownership is sent as "1" instead of being
					// taken from column 12.
					intent.putExtra("is_owner", "1");
					intent.putExtra("avatar", contact.getAvatar());
					intent.putExtra("IS_SECRET_CHAT", false);
					mucInfo.startActivity(intent);
				}
			}
		}
	}
}
