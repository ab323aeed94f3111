/*
 * Send button handler: text that is non-blank after trimming is sent as typed, untrimmed, and a
 * blank field starts voice recording instead.
 */
package unnamed;

import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class SendClickListener3
  implements View.OnClickListener
{
  final MUC_Chat chat;

  public SendClickListener3(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public void onClick(View v)
  {
    if (!this.chat.inputField.getText().toString().trim().equals(""))
    {
      MUC_Chat.sendTextMessage(this.chat, this.chat.inputField.getText().toString());
      return;
    }
    this.chat.startVoiceRecording();
  }
}
