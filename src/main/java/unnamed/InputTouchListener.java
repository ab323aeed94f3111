package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.mivezo.ui.MUC_Chat;

public final class InputTouchListener
  implements View.OnTouchListener
{
  final MUC_Chat chat;

  public InputTouchListener(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // The event is forwarded by hand and true is returned, so the view handles each touch once.
    this.chat.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
    this.chat.inputField.onTouchEvent(event);
    return true;
  }
}
