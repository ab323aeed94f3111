/*
 * Posts an empty task to the UI thread, then on the calling thread asks the chat to send the saved
 * file as a media message, with the flag true.
 */
package unnamed;

import com.mivezo.ui.MUC_Chat;

public final class ShowMessageRunnable
  implements Runnable
{
  final MUC_Chat chat;
  private final String savedFileName;

  public ShowMessageRunnable(MUC_Chat chat, String savedFileName)
  {
    this.chat = chat;
    this.savedFileName = savedFileName;
  }

  @Override
  public final void run()
  {
    this.chat.runOnUiThread(new ShowMessageNoOpRunnable(this));
    this.chat.sendMediaMessage(this.savedFileName, true);
  }
}
