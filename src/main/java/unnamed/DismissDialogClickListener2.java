/*
 * View click listener that dismisses the Dialog given to its constructor; neither the clicked view
 * nor the stored Chat affects the result.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.mivezo.ui.Chat;

public final class DismissDialogClickListener2 implements View.OnClickListener {
        
        public DismissDialogClickListener2(Chat parent, Dialog d) {
            super();
            chat = parent;
            dialog = d;
        }
        @Override
		public final void onClick(View v) {
            dialog.dismiss();
        }
        
        final Chat chat;
        private final Dialog dialog;

    }
