package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class EnterKeyListener
  implements View.OnKeyListener
{
  final MUC_Chat chat;

  public EnterKeyListener(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // Enter is consumed even when enterToSend is off, so a hardware Enter never reaches the field.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      if (this.chat.enterIsSend)
        MUC_Chat.sendTextMessage(this.chat, this.chat.inputField.getText().toString());
      return true;
    }
    return false;
  }
}
