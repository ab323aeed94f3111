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
 * Finishes an upload started by MediaUploadTask. It records the upload state, stores the server
 * URL and sends the prepared message.
 */
final class MediaUploadHandler extends AsyncHttpResponseHandler
{
	final MediaUploadTask  host;
	/**
	 * Message object
	 */
	private final Message   message;
	
	MediaUploadHandler(MediaUploadTask task, Looper looper,
	        Message messageObj)
	{
		super(looper);
		host = task;
		message = messageObj;
	}
	
	@Override
	public final void onFailure(int statusCode, Header[] headers,
	        byte[] responseBody, Throwable error)
	{
		// The upload has ended, so no row holds it any more.
		ChatMessageAdapter.transfers.values().remove(host);
		// Upload state 1 and a null stored path mark the upload as failed.
		host.host.store.updateTransferState("" + host.message.id, 1);
		host.mediaPath = null;
		host.host.store.updateMediaUrl(host.messageId, null);
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
	        byte[] responseBody)
	{
		ChatMessageAdapter.transfers.values().remove(host);
		// An upload cancelled from its row sends nothing.
		if (host.isCancelled())
			return;
		String response = new String(responseBody);
		// Set before parsing; a body that is not the expected JSON array then ends as a failed
		// upload below.
		host.host.store.updateTransferState("" + host.message.id, 0);
		
		JSONObject jsonObject;
		JSONArray jsonArray;
		try
		{
			// parsing json response
			jsonArray = new JSONArray(response);
			jsonObject = jsonArray.getJSONObject(0);
			host.mediaUrl = jsonObject.getString("url");
		} catch (JSONException e)
		{
			e.printStackTrace();
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		// store the server url for the message
		host.host.store.updateMediaUrl(host.messageId, host.mediaUrl);
		// The URL travels as the "path" property, the same property the already-uploaded branch in
		// MediaUploadTask sets.
		JivePropertiesManager.addProperty(message, "path", host.mediaUrl);
		try
		{
			MessageEventManager.addNotificationsRequests(message, true, true,
			        true, true);
			// host.host.chat is the chat that uploadAndSend created for the target jid.
			host.host.sendMessage(host.host.context, message, host.host.chat);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
