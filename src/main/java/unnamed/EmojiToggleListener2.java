package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class EmojiToggleListener2
  implements View.OnClickListener
{
  final MUC_Chat chat;

  public EmojiToggleListener2(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  @Override
  public final void onClick(View paramView)
  {
    // 0 is View.VISIBLE and 8 is View.GONE. Opening the panel hides the soft keyboard, and closing
    // it toggles the keyboard back, so the panel and keyboard are not shown together. The toggle
    // flags 2 and 1 are SHOW_FORCED and HIDE_IMPLICIT_ONLY.
    if (this.chat.emojiLayout.getVisibility() == 0)
    {
      this.chat.emojiLayout.setVisibility(8);
      this.chat.emojiButton.setImageResource(R.drawable.emoji_btn_normal);
      ((InputMethodManager)this.chat.getSystemService("input_method")).toggleSoftInput(2, 1);
      return;
    }
    this.chat.emojiLayout.setVisibility(0);
    this.chat.emojiButton.setImageResource(R.drawable.ic_action_hardware_keyboard);
    ((InputMethodManager)this.chat.getSystemService("input_method")).hideSoftInputFromWindow(this.chat.inputField.getWindowToken(), 0);
  }
}
