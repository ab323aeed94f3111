/*
 * Its only state is a reference to the creating VideoSendRunnable, so posting it queues nothing
 * beyond one empty turn of the UI thread.
 */
package unnamed;

/**
 * Posted to the UI thread by VideoSendRunnable; the run method does nothing.
 */
final class VideoSendNoOpRunnable
  implements Runnable
{
  final VideoSendRunnable owner;

  VideoSendNoOpRunnable(VideoSendRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
  }
}
