/*
 * Click listener that passes its stored text to chat.sendAudio and then dismisses the dialog; the
 * dismissal happens only if sendAudio returns without throwing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.Chat;

public final class SendAndDismissClickListener implements View.OnClickListener {
        
        public SendAndDismissClickListener(Chat parent, String text, Dialog dialog) {
            super();
            chat = parent;
            this.text = text;
            this.dialog = dialog;
        }
        @Override
		public final void onClick(View v) {
			chat.sendAudio(text);
            dialog.dismiss();
        }

        final Chat chat;
        private final String text;
        private final Dialog dialog;
    }
