/*
 * Response handler for an upload started by MediaUploadTask2. onSuccess expects a JSON array whose
 * first object has a url. It stores that url on the task and on the message row, adds it as the
 * path property of the prepared group packet, requests delivery receipts and event notifications,
 * and sends the packet to the chat room. onFailure clears the task's local path and the row's
 * media url.
 */
package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.acra.ACRA;
import org.apache.http.Header;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaUploadHandler2 extends AsyncHttpResponseHandler
{
 final MediaUploadTask2 task;
 private final Message message;

 MediaUploadHandler2(MediaUploadTask2 task, Looper looper, Message message)
 {
  super(looper);
  this.task = task;
  this.message = message;
 }

 @Override
 public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
 {
  // With the row's media url cleared, a later MediaUploadTask2 for this message takes its upload
  // branch again instead of sending straight away.
  this.task.localPath = null;
  this.task.chatContext.dataManager.updateMediaUrl(this.task.messageKey, null);
 }

 @Override
 public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
 {
  // The body is read with the platform default charset.
  String response = new String(responseBody);

  try {
   // A body such as [{"url":"u"}] yields u; an empty array or a missing url throws JSONException
   // and counts as a failed upload.
   JSONObject json = (new JSONArray(response)).getJSONObject(0);
   String uploadedUrl = json.getString("url");
   this.task.mediaUrl = uploadedUrl;
  } catch (JSONException e) {
   // A parse error ends as a failed upload, so the packet is not sent.
   e.printStackTrace();
   onFailure(statusCode, headers, responseBody, e);
   return;
  }

  this.task.chatContext.dataManager.updateMediaUrl(this.task.messageKey, this.task.mediaUrl);
  JivePropertiesManager.addProperty(this.message, "path", this.task.mediaUrl);

  try {
   DeliveryReceiptManager.addDeliveryReceiptRequest(this.message);
   MessageEventManager.addNotificationsRequests(this.message, true, true, true, true);
   this.task.chatContext.chatRoom.sendMessage(this.message);
  } catch (Exception e) {
   ACRA.getErrorReporter().handleException(e);
   e.printStackTrace();
  }
 }
}
