package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Chat;

/**
 * Dialog click listener whose onClick has no body, so clicking runs no code of its own beyond what
 * the dialog itself does; the Chat is stored but unused here.
 */
public final class DefaultDialogClickListener implements DialogInterface.OnClickListener {
                
                public DefaultDialogClickListener(Chat parent) {
                    super();
                    chat = parent;
                }
		@Override
		public void onClick(final DialogInterface dialog,
				final int which) {
		}

        final Chat chat;

                }
