/*
 * Receives the server's reply to the multipart upload started by ImageUploadTask and finishes the
 * message that task built. On success it reads the uploaded file's URL, stores it for the message
 * id, adds it as the "path" property and sends the message to the task's group chat. On failure it
 * clears the stored URL. It reads messageId and chatRoom through the task, so the task sets both
 * before posting, and callbacks run on the main looper the task supplies.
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

final class ImageUploadHandler extends AsyncHttpResponseHandler {
	final ImageUploadTask task;

	private final Message message;

	ImageUploadHandler(ImageUploadTask task, Looper looper, Message message) {
		super(looper);
		this.task = task;
		this.message = message;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Both a failed request and an unreadable reply end here, leaving the message with no
		// stored media URL.
		task.localPath = null;
		task.session.dataManager.updateMediaUrl(task.messageId, null);

	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String response = new String(responseBody);
		try {
			// The body must be a JSON array whose first object has a "url" string. If parsing
			// fails, the upload ends as a failed one, and nothing is stored or sent.
			JSONArray jsonArr = new JSONArray(response);
			JSONObject jsonObj = jsonArr.getJSONObject(0);
			task.uploadUrl = jsonObj.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(statusCode, headers, responseBody, e);
			return;
		}

		task.session.dataManager.updateMediaUrl(task.messageId,
				task.uploadUrl);
		JivePropertiesManager.addProperty(message, "path", task.uploadUrl);

		try {
			// Send errors are reported through ACRA and printed, and the URL stored above stays in
			// place even if sending fails.
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			
			MessageEventManager.addNotificationsRequests(message, true, true, true, true);
			task.session.chatRoom.sendMessage(message);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}

}
