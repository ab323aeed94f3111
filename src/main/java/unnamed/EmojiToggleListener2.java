package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class EmojiToggleListener2
  implements View.OnClickListener
{
  final MUC_Chat chat;

  public EmojiToggleListener2(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void onClick(View v)
  {
    // Opening the panel hides the soft keyboard, and closing it toggles the keyboard back, so the
    // panel and keyboard are not shown together.
    if (this.chat.emojiLayout.getVisibility() == View.VISIBLE)
    {
      this.chat.emojiLayout.setVisibility(View.GONE);
      this.chat.emojiButton.setImageResource(R.drawable.emoji_btn_normal);
      ((InputMethodManager)this.chat.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      return;
    }
    this.chat.emojiLayout.setVisibility(View.VISIBLE);
    this.chat.emojiButton.setImageResource(R.drawable.ic_action_hardware_keyboard);
    ((InputMethodManager)this.chat.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.chat.inputField.getWindowToken(), 0);
  }
}
