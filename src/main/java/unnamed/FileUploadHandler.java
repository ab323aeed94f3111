/*
 * Handles the server reply to a FileUploadTask upload on the given looper. If the first JSON
 * object has "url" and "mID", that url is stored as the message's media URL, attached to the
 * pending XMPP message as "path" and sent through the owner's chat. Any other reply, or an HTTP
 * failure, clears the task's mediaPath and the stored URL instead.
 */
package unnamed;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FileUploadHandler extends AsyncHttpResponseHandler
{
	/**
	 * Message object
	 */
	private final Message   message;
	
	final FileUploadTask    task;
	
	FileUploadHandler(FileUploadTask fileUploadTask, Looper looper,
	        Message message)
	{
		super(looper);
		task = fileUploadTask;
		this.message = message;
	}
	
	@Override
	public final void onFailure(int statusCode, Header[] headers,
	        byte[] responseBody, Throwable error)
	{
		task.mediaPath = null;
		task.owner.store.updateMediaUrl(task.messageId, null);
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
	        byte[] responseBody)
	{
		String response = new String(responseBody);
		try
		{
			JSONArray jsonArray = new JSONArray(response);
			// The expected shape is an array such as [{"url": ..., "mID": ...}]; an empty array
			// also throws here and ends as a failure.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			task.mediaPath = jsonObject.getString("url");
			// A reply without "mID" throws here and counts as a failed upload.
			jsonObject.getString("mID");
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		// Runs only when parsing succeeded. mediaUrl is stored and then attached as the "path"
		// property.
		task.owner.store.updateMediaUrl(task.messageId, task.mediaPath);
		JivePropertiesManager.addProperty(message, "path", task.mediaPath);
		try
		{
			MessageEventManager.addNotificationsRequests(message, true, true, true,
			        true);
			// Send errors are only printed, so the media URL stays stored even if the message is
			// not sent.
			task.owner.sendMessage(task.owner.context, message, task.owner.chat);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
