package unnamed;

/**
 * Posted to the UI thread by HideMessageRunnable; the run method does nothing.
 */
final class HideMessageNoOpRunnable
  implements Runnable
{
  final HideMessageRunnable owner;

  HideMessageNoOpRunnable(HideMessageRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
  }
}
