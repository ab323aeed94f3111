/*
 * Sends a stored media message over XMPP, uploading its file first when needed. uploadAndSend
 * loads the message and builds a Smack Message carrying its media properties. It then either POSTs
 * the file to host.uploadUrl, leaving MediaUploadHandler to record the URL and send, or sends at
 * once with the URL already stored. Delivery and transfer states are updated along the way, and
 * onPostExecute broadcasts a "chat" intent so the chat view refreshes.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mivezo.application.MiveZoApplication;

import java.io.File;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * AsyncTask class for uploading file to our server
 * 
 * @extends AsyncTask
 */
public final class MediaUploadTask extends AsyncTask
{
	String                    jid;
	String                    messageId;
	
	final ChatMessageAdapter  host;
	
	/**
	 * Replaced by the stored message inside uploadAndSend; the one built in the constructor is
	 * only a starting value.
	 */
	ChatMessage               message;
	
	/**
	 * URL of media after uploading
	 */
	String                    mediaUrl = null;
	/**
	 * Server path of media that was already uploaded
	 */
	String                    mediaPath  = null;
	
	public MediaUploadTask(ChatMessageAdapter chatMessageAdapter)
	{
		super();
		message = new ChatMessage();
		host = chatMessageAdapter;
	}
	
	@Override
	protected final Object doInBackground(Object... data)
	{
		String[] params = (String[]) data;
		return uploadAndSend(params);
	}
	
	@Override
	protected final void onPostExecute(Object res)
	{
		super.onPostExecute(res);
		// Runs as soon as uploadAndSend returns, which on the upload path is before the POST has
		// finished.
		Intent intent = new Intent("chat");
		intent.putExtra("jid", jid);
		host.context.getApplicationContext().sendBroadcast(intent);
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
	
	/**
	 * Uploads the media file to the server, or sends the message right away
	 * when the media already has a server path.
	 * 
	 * @param params
	 * @return server path of already uploaded media, otherwise null
	 */
	private String uploadAndSend(String... params)
	{
		// params[0] is the message id and params[1] the jid to chat with.
		message = host.store.getMessage(params[0]);
		jid = params[1];
		messageId = params[0];
		host.store.updateDeliveryStatus("" + message.id, 2);
		// Both states are set to 2 before any work; the transfer state later becomes 0 or 1 from
		// MediaUploadHandler, or 1 in the catch below.
		host.store.updateTransferState("" + message.id, 2);
		try
		{
			ChatManager chatManager = ChatManager.getInstanceFor(host.connection);
			// The chat is kept on host so MediaUploadHandler sends through the same one.
			host.chat = chatManager.createChat(params[1], host.session);
			Message messageObj = new Message();
			messageObj.setPacketID(message.id + "");
			messageObj.setBody("");
			JivePropertiesManager.addProperty(messageObj, "media_type",
			        message.mediaType);
			JivePropertiesManager.addProperty(messageObj, "mime_type",
			        message.mimeType);
			JivePropertiesManager.addProperty(messageObj, "media_duration",
			        message.duration);
			JivePropertiesManager.addProperty(messageObj, "media_size",
			        message.fileSize / 1024);
			if (message.chatType == 0)
			{
				JivePropertiesManager.addProperty(messageObj, "is_sec_chat",
				        message.chatType);
				JivePropertiesManager.addProperty(messageObj,
				        "self_desc_time", message.selfDestructTime);
			}
			DeliveryReceiptRequest.addTo(messageObj);
			RequestParams rp = new RequestParams();
			// The upload file is looked up in AUDIO_DIR by the stored file name, and the mID field
			// repeats the packet id.
			File f = new File(AppConfig.AUDIO_DIR + message.fileName);
			rp.put("uploaded_file", f);
			rp.put("mType", "3");
			rp.put("mID", message.id + "");
			rp.put("jID", MiveZoApplication.getUserName() + "");
			AsyncHttpClient client = MessageEncoder.createClient(host.context);
			client.setTimeout(60000);
			MessageEncoder.configure(client);
			// A message without a stored URL is uploaded; otherwise the stored URL is reused and
			// nothing is uploaded.
			if (message.mediaUrl == null)
			{
				client.post(host.uploadUrl, rp,
				        new MediaUploadHandler(this, Looper.getMainLooper(),
				                messageObj));
			} else
			{
				mediaPath = message.mediaUrl;
				JivePropertiesManager.addProperty(messageObj, "path", mediaPath);
				try
				{
					MessageEventManager.addNotificationsRequests(messageObj,
					        true, true, true, true);
					host.sendMessage(host.context, messageObj, host.chat);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			host.store.updateTransferState("" + message.id, 1);
		}
		
		// Non-null only on the reuse path; the upload path returns null.
		return mediaPath;
	}
	
}
