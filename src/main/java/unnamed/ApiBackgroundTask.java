/*
 * Base class for background tasks that need a connected API client. The constructor builds the
 * client; doInBackground connects it, blocks the worker thread until a connection or result
 * callback arrives, runs the subclass's runInBackground and then disconnects. Subclasses implement
 * only runInBackground.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;

public abstract class ApiBackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
 public ApiClient apiClient;

 public ApiBackgroundTask(Context context)
 {
  this.apiClient = (new ApiClientBuilder(context)).setOption(ApiConstants.API).setScope(ApiConstants.SCOPE).build();
 }

 @Override
 protected final Result doInBackground(Params ... params)
 {
  Result result = null;

  // Either listener releases the latch once the client has answered the connect attempt.
  CountDownLatch latch = new CountDownLatch(1);
  ConnectedLatchCallback connectedCallback = new ConnectedLatchCallback(this, latch);
  this.apiClient.addConnectionListener(connectedCallback);
  ResultLatchListener resultListener = new ResultLatchListener(this, latch);
  this.apiClient.addResultListener(resultListener);
  this.apiClient.connect();

  try {
   latch.await();
  } catch (InterruptedException e) {
   // An interrupted wait returns null and skips the subclass work.
   return result;
  }

  // The latch also opens on any result, so the connection is checked again before running the
  // work; otherwise null is returned.
  if(this.apiClient.isConnected()) {
   try {
    result = this.runInBackground(params);
   } finally {
    this.apiClient.disconnect();
   }
  }

  return result;
 }

 protected abstract Result runInBackground(Params ... params);
}
