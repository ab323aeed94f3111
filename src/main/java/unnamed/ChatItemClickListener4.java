/*
 * Taps on list items change the selection only while an action mode is active; outside it, this
 * listener ignores taps.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.ui.MUC_Chat;

public final class ChatItemClickListener4 implements AdapterView.OnItemClickListener {
	final MUC_Chat chat;
	public ChatItemClickListener4(MUC_Chat chat) {
		this.chat = chat;
	}   

	@Override
	public final void onItemClick(AdapterView<?> list, View v, int position, long id) { 
		if(MUC_Chat.getActionMode(chat) != null) {
			MUC_Chat.updateSelectionState(chat, position);
		}
	}
}
