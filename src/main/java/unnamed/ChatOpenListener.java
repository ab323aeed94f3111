package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.mivezo.ui.Broadcast_info;
import com.mivezo.ui.Chat;

/**
 * Opens a chat with the tapped member. A stored chat row with a matching jid supplies the name,
 * owner flag and avatar.
 */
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
		Contact c = (Contact)((Adapter)parent.getAdapter()).getItem(position);
		int i = 0;
		// Every chat row is checked. Column 8 is compared with the member's jid.
		if (this.activity.chatCursor.moveToFirst())
			do
			{
				if (c.getJid().equals(this.activity.chatCursor.getString(8)))
				{
					String str = "Chat exist::" + this.activity.chatCursor.getString(8);
					AppConfig.debugEnabled.booleanValue();


					Intent iChat = new Intent(this.activity, Chat.class);
					iChat.putExtra("jid", this.activity.chatCursor.getString(8));
					iChat.putExtra("name", this.activity.chatCursor.getString(1));
					iChat.putExtra("is_owner", "" + this.activity.chatCursor.getInt(12));
					iChat.putExtra("avatar", this.activity.chatCursor.getBlob(2));
					// A matching row opens the chat only when column 11 is 1. Otherwise i stays 0.
					if (this.activity.chatCursor.getInt(11) == 1)
					{
						iChat.putExtra("IS_SECRET_CHAT", false);
						this.activity.startActivity(iChat);
						i = 1;
					}
				}
			}
			while (this.activity.chatCursor.moveToNext());
		// With no row used, the chat opens with the contact's own name and avatar and owner "1".
		if (i == 0)
		{
			Intent iChat = new Intent(this.activity, Chat.class);
			iChat.putExtra("jid", c.getJid());
			iChat.putExtra("name", c.getName());
			iChat.putExtra("is_owner", "1");
			iChat.putExtra("avatar", c.getAvatar());
			iChat.putExtra("IS_SECRET_CHAT", false);
			this.activity.startActivity(iChat);
		}
		String str = "JID::" + c.getJid();
		AppConfig.debugEnabled.booleanValue();
	}
}
