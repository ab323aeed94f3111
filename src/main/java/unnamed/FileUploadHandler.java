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

/**
 * Handles the upload response for task. Callbacks run on the looper passed in.
 */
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
	public final void onFailure(int respHeaders, Header[] respBody,
	        byte[] throwable, Throwable error)
	{
		// A failed upload leaves no server path, both on the task and in the store.
		task.mediaPath = null;
		String str = task.host.TAG;
		StringBuilder failureMsg = new StringBuilder(
		        "on Failure file upload response::");
		failureMsg.append(error.getMessage());
		String msg = failureMsg.toString();
		AppConfig.debug.booleanValue();
		task.host.store.updateMediaPath(task.messageId, null);
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
	        byte[] responseBody)
	{
		String response = new String(responseBody);
		try
		{
			// The body must be a JSON array whose first object holds "url" and "mID", e.g.
			// [{"url":"u","mID":"7"}].
			JSONArray jsonArray = new JSONArray(response);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			task.mediaUrl = jsonObject.getString("url");
			String str = task.host.TAG;
			StringBuilder failureMsg = new StringBuilder("URL::");
			failureMsg.append(task.mediaUrl);
			String msg = failureMsg.toString();
			AppConfig.debug.booleanValue();
			str = task.host.TAG;
			StringBuilder msgIDLog = new StringBuilder("mID::");
			msgIDLog.append(jsonObject.getString("mID"));
			msg = msgIDLog.toString();
			AppConfig.debug.booleanValue();
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Runs whether or not parsing threw. mediaUrl is stored and then attached as the "path"
		// property.
		long upadteMsg = task.host.store.updateMediaPath(task.messageId, task.mediaUrl);
		String tag = task.host.TAG;
		StringBuilder respUrlLog = new StringBuilder("response::");
		respUrlLog.append(response);
		respUrlLog.append(" ::");
		respUrlLog.append(upadteMsg);
		respUrlLog.append(" ");
		String msg = respUrlLog.toString();
		AppConfig.debug.booleanValue();
		JivePropertiesManager.addProperty(message, "path", task.mediaUrl);
		try
		{
			// Asks for offline, delivered, displayed and composing notifications, then sends
			// through the task host's chat.
			MessageEventManager.addNotificationsRequests(message, true, true, true,
			        true);
			task.host.sendMessage(task.host.mContext, message, task.host.chat);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
