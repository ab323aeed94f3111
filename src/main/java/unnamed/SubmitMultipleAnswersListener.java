/*
 * Submits every checked option of the open room's multiple-choice vote as one group message, after
 * checking that the user has not answered yet.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class SubmitMultipleAnswersListener implements View.OnClickListener {
	final MUC_Chat chat;
	public SubmitMultipleAnswersListener(MUC_Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		SparseBooleanArray checked = chat.option_list.getCheckedItemPositions();
		StringBuilder selectedAnswers = new StringBuilder("");
		int cnt = 0;
		for (int i = 0; i < checked.size(); i++) {
			// The array can keep entries for rows that were later unchecked, so only true values
			// count; for example, 0 and 2 true with 1 false gives "0,2".
			if (checked.valueAt(i)) {
				int position = checked.keyAt(i);
				if(cnt == 0)
					selectedAnswers.append(position+"");
				else
					selectedAnswers.append(","+position);
				cnt++;
			}
		}
		// With nothing checked, a toast asks for a choice and no answer count is read.
		if(selectedAnswers.toString().length() == 0) {
			chat.showToast(chat.getResources().getString(R.string.please_select_atleast_one_option));
			return;
		}
		int answerCnt = chat.messageDao.countAnswers(MUC_Chat.roomJid, MiveZoApplication.getUserName()+MiveZoApplication.getJidSuffix());
		if(answerCnt == 0) //Make sure only one vote is submitted from same user
			chat.sendGroupMessage(selectedAnswers.toString());
		else
			chat.showToast(chat.getResources().getString(R.string.already_given_answer));
	}
}
