/*
 * Opens a Chat screen for the contact tapped in a Broadcast_info list, preferring the details
 * stored in the activity's chat cursor over the Contact's own.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_info;
import com.mivezo.ui.Chat;

public final class ChatOpenListener
	implements AdapterView.OnItemClickListener
{
	final Broadcast_info activity;

	public ChatOpenListener(Broadcast_info activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Contact contact = (Contact)parent.getAdapter().getItem(position);
		int opened = 0;
		// Scans every chat row for one whose column 8 equals the contact's jid; name, is_owner and
		// avatar then come from columns 1, 12 and 2.
		if (this.activity.chatCursor.moveToFirst())
			do
			{
				if (contact.getJid().equals(this.activity.chatCursor.getString(8)))
				{
					Intent chatIntent = new Intent(this.activity, Chat.class);
					chatIntent.putExtra("jid", this.activity.chatCursor.getString(8));
					chatIntent.putExtra("name", this.activity.chatCursor.getString(1));
					// is_owner is sent as a string, so an int of 0 in column 12 travels as "0", in
					// the same form as the fallback's "1".
					chatIntent.putExtra("is_owner", "" + this.activity.chatCursor.getInt(12));
					chatIntent.putExtra("avatar", this.activity.chatCursor.getBlob(2));
					// A matching row opens the chat only when column 11 is 1. Otherwise opened stays 0.
					if (this.activity.chatCursor.getInt(11) == 1)
					{
						chatIntent.putExtra("IS_SECRET_CHAT", false);
						this.activity.startActivity(chatIntent);
						opened = 1;
					}
				}
			}
			while (this.activity.chatCursor.moveToNext());
		// Falls back when no row started a chat: the intent is built from the Contact itself, with
		// is_owner fixed to "1".
		if (opened == 0)
		{
			Intent chatIntent = new Intent(this.activity, Chat.class);
			chatIntent.putExtra("jid", contact.getJid());
			chatIntent.putExtra("name", contact.getName());
			chatIntent.putExtra("is_owner", "1");
			chatIntent.putExtra("avatar", contact.getAvatar());
			chatIntent.putExtra("IS_SECRET_CHAT", false);
			this.activity.startActivity(chatIntent);
		}
	}
}
