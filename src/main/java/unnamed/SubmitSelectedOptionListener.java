/*
 * Submits the single checked option as a one-based number, so the first row (position 0) is sent
 * as "1", but only when the user has no earlier answer in this room.
 */
package unnamed;

import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class SubmitSelectedOptionListener implements View.OnClickListener {
	final MUC_Chat chat;
	public SubmitSelectedOptionListener(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		int answerCnt = chat.messageDao.countAnswers(MUC_Chat.roomJid, MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix());
		if(answerCnt == 0) 
			chat.sendGroupMessage((chat.option_list.getCheckedItemPosition()+1)+"");
		else
			chat.showToast(chat.getResources().getString(R.string.already_given_answer));
	}
}
