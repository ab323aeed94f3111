/*
 * Maps a tap in the attachment choice dialog to a media picker request on the chat activity. The
 * item labelled Photo opens picker 1, Video opens picker 2, and any other label does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.Broadcast_chat;

public final class AttachmentChoiceListener implements
		DialogInterface.OnClickListener {
	private final CharSequence[] choices;
	final Broadcast_chat chatActivity;

	public AttachmentChoiceListener(
			Broadcast_chat activity, CharSequence[] items) {
		super();
		chatActivity = activity;
		choices = items;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (this.choices[which].equals("Photo")) {
			chatActivity.openMediaPicker(1);
		} else if (this.choices[which].equals("Video")) {
			chatActivity.openMediaPicker(2);
		}
	}
}
