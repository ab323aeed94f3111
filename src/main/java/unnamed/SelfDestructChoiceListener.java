/*
 * Applies a self-destruct choice from a dialog list: the chosen index selects a value from
 * selfDestructSeconds, both are stored on the chat, and the value is saved under the contact's jid
 * plus "_self_desc_time" in the app preferences. Chat.sendStatusMessage is then called with the
 * index.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;

	public final class SelfDestructChoiceListener implements DialogInterface.OnClickListener {
		
        public SelfDestructChoiceListener(Chat parent) {
            super();
            chat = parent;
        }
	@Override
	public void onClick(DialogInterface dialog, int which) {
			// which indexes selfDestructSeconds, so the choice list must match that array in length
			// and order.
			chat.selfDestructTime = chat.selfDestructSeconds[which];
			chat.selfDestructIndex = which;
			SharedPreferences chatSharedPreferences = chat
					.getSharedPreferences(MiveZoApplication.getPreferencesName(),
							Context.MODE_PRIVATE);
			SharedPreferences.Editor chatPreferenceEditor = chatSharedPreferences
					.edit();
			// TextMessageSendThread reads this same key for its self_desc_time property, with 0
			// when absent.
			chatPreferenceEditor.putInt(Chat.jid+"_self_desc_time", chat.selfDestructTime);
			chatPreferenceEditor.commit();
			Chat.sendStatusMessage(chat, which);
		}

        final Chat chat;

	}
