/*
 * Pairs a chat screen with a saved file name, so the send can run on whatever thread executes this
 * Runnable. sendMediaMessage is called on that thread, not on the UI thread.
 */
package unnamed;

import com.mivezo.ui.MUC_Chat;

/**
 * Sends a picked video as a media message (sendMediaMessage with isImage false).
 */
public final class VideoSendRunnable
  implements Runnable
{
  final MUC_Chat chat;
  /**
   * Passed unchanged to sendMediaMessage. It is not checked here for null or for an existing file.
   */
  private final String savedFileName;

  public VideoSendRunnable(MUC_Chat chat, String savedFileName)
  {
    this.chat = chat;
    this.savedFileName = savedFileName;
  }

  @Override
  public final void run()
  {
    // Queues an empty task on the UI thread, then sends the file.
    this.chat.runOnUiThread(new VideoSendNoOpRunnable(this));
    this.chat.sendMediaMessage(this.savedFileName, false);
  }
}
