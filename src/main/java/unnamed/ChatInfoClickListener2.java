/*
 * Opens the room info screen for the open group chat, passing the room JID, room name, avatar
 * bytes and business flag as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.MUC_Info;

public final class ChatInfoClickListener2 implements View.OnClickListener {
	final MUC_Chat chat;
	public ChatInfoClickListener2(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(chat, MUC_Info.class);
		intent.putExtra("jid", MUC_Chat.roomJid);
		intent.putExtra("subject", chat.roomName);
		intent.putExtra("avatar", chat.avatarBytes);
		intent.putExtra("isBusiness", MUC_Chat.isBusiness);
		chat.startActivity(intent);
	}
}
