package unnamed;

import com.mivezo.ui.MUC_Chat;

public final class DownloadProgressListener
  implements ProgressListener
{
  final MUC_Chat chat;

  public DownloadProgressListener(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  @Override
  public final void onProgress(long paramLong1, long paramLong2)
  {
    // Computes the percent done in long before the int cast, so small counts are not cut to 0.
    // Example: 512 of 2048 bytes gives 25.
    int i = (int)(100L * paramLong1 / paramLong2);
    String str = MUC_Chat.TAG;
    String.format("Loading progress: %d percent", new Object[] { Integer.valueOf(i) });
    AppConfig.debugEnabled.booleanValue();
    this.chat.progressDialog.setProgress(i);
  }
}
