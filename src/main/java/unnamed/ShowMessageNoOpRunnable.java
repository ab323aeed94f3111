/*
 * Runnable with an empty body, posted to the UI thread by ShowMessageRunnable, which it keeps a
 * reference to.
 */
package unnamed;

final class ShowMessageNoOpRunnable
  implements Runnable
{
  final ShowMessageRunnable owner;

  ShowMessageNoOpRunnable(ShowMessageRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
  }
}
