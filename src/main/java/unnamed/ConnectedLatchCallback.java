/*
 * Connection listener for ApiBackgroundTask that releases the shared latch when the client
 * connects; suspensions are ignored and neither release nor block the waiting task.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

final class ConnectedLatchCallback implements ConnectionListener2
{
 final ApiBackgroundTask task;
 private final CountDownLatch latch;

 ConnectedLatchCallback(ApiBackgroundTask task, CountDownLatch latch)
 {
  this.task = task;
  this.latch = latch;
 }

 @Override
 public final void onConnectionSuspended(int cause) {}

 @Override
 public final void onConnected(Bundle connectionHint)
 {
  this.latch.countDown();
 }
}
