/*
 * Keeps the send button in step with the input field after each edit. An empty field clears
 * hasText and shows the microphone icon; any other text sets hasText and shows the send icon.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;

public final class InputTextWatcher
  implements TextWatcher
{
  final MUC_Chat chat;

  public InputTextWatcher(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
    // Only length is checked, so a field holding just a space still shows the send icon.
    if (s.length() == 0)
    {
      this.chat.hasText = false;
      this.chat.sendButton.setImageDrawable(this.chat.getResources().getDrawable(R.drawable.ic_action_device_access_mic));
      return;
    }
    this.chat.hasText = true;
    this.chat.sendButton.setImageDrawable(this.chat.getResources().getDrawable(R.drawable.ic_action_social_send_now));
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
