/*
 * Opens the UserProfile screen for the chat partner, passing Chat's static jid and contactName as
 * the jid and name extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.settings.UserProfile;
import com.mivezo.ui.Chat;

public final class OpenUserProfileListener implements View.OnClickListener {
	final Chat chat;

	public OpenUserProfileListener(Chat chat) {
		this.chat = chat;
	}

	@Override
		public final void onClick(View v) {
			Intent profileIntent = new Intent(this.chat, UserProfile.class);
			profileIntent.putExtra("jid", Chat.jid);
			profileIntent.putExtra("name", Chat.contactName);
			this.chat.startActivity(profileIntent);
		}
	}
