/*
 * Submits answer "1" for the open room's vote, but only when the local store counts no earlier
 * answer from this user's JID; otherwise it shows a toast.
 */
package unnamed;

import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class SubmitAnswerOneListener implements View.OnClickListener {
	final MUC_Chat chat;
	public SubmitAnswerOneListener(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		int answerCnt = chat.messageDao.countAnswers(MUC_Chat.roomJid, MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix());
		if(answerCnt == 0)
			chat.sendGroupMessage("1");
		else
			chat.showToast(chat.getResources().getString(R.string.already_given_answer));
	}
}
