package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class EnterKeyListener
  implements View.OnKeyListener
{
  final MUC_Chat chat;

  public EnterKeyListener(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 0 is ACTION_DOWN and 66 is KEYCODE_ENTER. Enter is consumed even when enterToSend is off, so
    // a hardware Enter never reaches the field.
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
    {
      if (this.chat.enterIsSend)
        MUC_Chat.sendTextMessage(this.chat, this.chat.inputField.getText().toString());
      return true;
    }
    return false;
  }
}
