/*
 * Handles a tap in the attachment choice list. The tapped item's label picks the media request the
 * chat starts: code 11 for "Photo" and 22 for "Video". Any other label does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.mivezo.ui.MUC_Chat;

public final class AttachmentChoiceListener2
  implements DialogInterface.OnClickListener
{
  final MUC_Chat chat;
  private final CharSequence[] items;

  public AttachmentChoiceListener2(MUC_Chat chat, CharSequence[] items)
  {
    this.chat = chat;
    this.items = items;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Labels are matched by exact text, so the items array must hold these exact strings.
    if (this.items[which].equals("Photo"))
    {
      this.chat.pickMedia(11);
      return;
    }
    if (this.items[which].equals("Video"))
    {
      this.chat.pickMedia(22);
    }
  }
}
