package unnamed;

import com.mivezo.ui.MUC_Chat;

/**
 * Sends a saved file as a media message with the flag set to false.
 */
public final class HideMessageRunnable
  implements Runnable
{
  final MUC_Chat chat;
  private final String savedFileName;

  public HideMessageRunnable(MUC_Chat chat, String savedFileName)
  {
    this.chat = chat;
    this.savedFileName = savedFileName;
  }

  @Override
  public final void run()
  {
    // Queues an empty task on the UI thread, then sends the file.
    this.chat.runOnUiThread(new HideMessageNoOpRunnable(this));
    this.chat.sendMediaMessage(this.savedFileName, false);
  }
}
