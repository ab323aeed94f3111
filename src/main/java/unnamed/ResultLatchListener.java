/*
 * Result listener for ApiBackgroundTask that releases the shared latch on any result, whatever its
 * content.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

final class ResultLatchListener implements ResultListener
{
 final ApiBackgroundTask task;
 private final CountDownLatch latch;

 ResultLatchListener(ApiBackgroundTask task, CountDownLatch latch)
 {
  this.task = task;
  this.latch = latch;
 }

 @Override
 public final void onResult(Result result)
 {
  this.latch.countDown();
 }
}
