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
 * Completes the upload started by VideoSendTask; callbacks run on the looper passed in.
 */
final class VideoUploadResponseHandler extends AsyncHttpResponseHandler
{
	private final Message message;
	final VideoSendTask sender;
	
	VideoUploadResponseHandler(final VideoSendTask sender, final Looper looper, final Message message)
	{
		super(looper);
		this.sender = sender;
		this.message = message;
	}
	
	/**
	 * This only delegates; no progress is shown here.
	 */
	@Override
	public final void onProgress(final int bytesWritten, final int totalSize)
	{
		super.onProgress(bytesWritten, totalSize);
	}
	
	@Override
	public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error)
	{

		// mark the upload as failed
		this.sender.chatScreen.store.updateTransferState("" + this.sender.message.id, 1);
		this.sender.localPath = null;
		
		this.sender.chatScreen.store.updateMediaUrl(this.sender.messageId, null);
	}
	
	@Override
	public final void onSuccess(final int status, final Header[] responseHeaders, final byte[] responseBody)
	{
		// Status 0 is written before parsing; a reply with no "url" then ends as a failed upload
		// below.
		final String response = new String(responseBody);
		
		// mark the upload as done
		this.sender.chatScreen.store.updateTransferState("" + this.sender.message.id, 0);
		
		// Expected reply shape is [{"url": ...}]. A parse error ends as a failed upload, and
		// nothing is stored or sent.
		try
		{
			final JSONArray jarray = new JSONArray(response);
			final JSONObject jsonObject = jarray.getJSONObject(0);
			
			this.sender.uploadedUrl = jsonObject.getString("url");
		} 
		catch (JSONException err)
		{
			err.printStackTrace();
			onFailure(status, responseHeaders, responseBody, err);
			return;
		}
		
		this.sender.chatScreen.store.updateMediaUrl(this.sender.messageId, this.sender.uploadedUrl);
		
		JivePropertiesManager.addProperty(this.message, "path", this.sender.uploadedUrl);
		
		try
		{
			MessageEventManager.addNotificationsRequests(this.message, true, true, true, true);
			this.sender.chatScreen.sendMessage(this.sender.chatScreen.context, this.message,
					this.sender.chatScreen.chat);
		} catch (Exception err)
		{
			err.printStackTrace();
		}
	}
}
