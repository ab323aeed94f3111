/*
 * Reports download progress to the chat's progress dialog as a whole percent.
 */
package unnamed;

import com.mivezo.ui.MUC_Chat;

public final class DownloadProgressListener
  implements ProgressListener
{
  final MUC_Chat chat;

  public DownloadProgressListener(MUC_Chat chat)
  {
    this.chat = chat;
  }

  @Override
  public final void onProgress(long progress, long total)
  {
    // Multiplying before dividing keeps integer precision: 512 of 2048 gives 25, where dividing
    // first would give 0.
    int percent = (int)(100L * progress / total);
    this.chat.progressDialog.setProgress(percent);
  }
}
