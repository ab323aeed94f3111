package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class InputTouchListener
  implements View.OnTouchListener
{
  final MUC_Chat chat;

  public InputTouchListener(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Input type 1 is TYPE_CLASS_TEXT. The event is forwarded by hand and true is returned, so the
    // view handles each touch once.
    this.chat.inputField.setInputType(1);
    this.chat.inputField.onTouchEvent(paramMotionEvent);
    return true;
  }
}
