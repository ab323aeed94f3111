/*
 * Acts on a choice in a dialog list by comparing the chosen item's text: "Photo" calls
 * pickMedia(1), "Video" calls pickMedia(2), and any other item does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Chat;

	public final class AttachTypeChoiceListener implements DialogInterface.OnClickListener {

		public AttachTypeChoiceListener(Chat chat, CharSequence[] items) {
	        super();
            this.chat = chat;
            this.items = items;
        }
	@Override
	public void onClick(DialogInterface dialog, int which) {
			if (items[which].equals("Photo")) {
				chat.pickMedia(1);
			} else if (items[which].equals("Video")) {
				chat.pickMedia(2);
			}
	
		}

        final Chat chat;
        private final CharSequence[] items;
		}
