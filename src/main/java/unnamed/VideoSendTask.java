/*
 * Sends a stored video message over XMPP in the background, in the same steps as MediaSendTask.
 * The message is marked in progress and a packet with media properties is built. With no stored
 * URL, the file is posted to chatScreen.uploadUrl and VideoUploadResponseHandler completes the
 * send; otherwise the packet goes out directly. Only the given recipient is addressed, and no
 * copies go to JIDs stored under ownJid. A "chat" broadcast with the recipient's JID follows the
 * task.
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
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * AsyncTask that sends a video message, uploading the file first when the message has no remote path yet.
 */
public final class VideoSendTask extends AsyncTask
{

	final ChatMessageAdapter chatScreen;
	ChatMessage message = new ChatMessage();
	String uploadedUrl = null;
	String messageId;
	String recipientJid;
	/**
	 * Holds the stored mediaUrl when one exists; VideoUploadResponseHandler sets it to null on
	 * failure.
	 */
	String localPath = null;

	@Override
	protected final Object doInBackground(Object... params)
	{
		// Params are the message id and then the recipient JID.
		return sendVideo(((String[]) params));
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((String) result);
		
		Intent intent = new Intent("chat");
		intent.putExtra("jid", recipientJid);
		chatScreen.context.getApplicationContext().sendBroadcast(intent);
	}

	public VideoSendTask(final ChatMessageAdapter chatScreen)
	{
		super();
		this.chatScreen = chatScreen;
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	private String sendVideo(final String... params)
	{

		messageId = params[0];
		
		message = chatScreen.store.getMessage(params[0]);

		// mark the message as in progress
		chatScreen.store.updateDeliveryStatus("" + message.id, 2);
		// State 2 means in progress until the handler writes 0 or 1, or the catch below writes 1.
		chatScreen.store.updateTransferState("" + message.id, 2);
		
		recipientJid = params[1];

		try
		{
			final ChatManager cm = ChatManager.getInstanceFor(chatScreen.connection);

			chatScreen.chat = cm.createChat(params[1], chatScreen.session);

			final Message msg = new Message();
			msg.setPacketID("" + message.id);
			msg.setBody("");
			
			JivePropertiesManager.addProperty(msg, "media_type", message.mediaType);
			JivePropertiesManager.addProperty(msg, "mime_type", message.mimeType);
			JivePropertiesManager.addProperty(msg, "thumb_image", Base64.encodeToString(message.thumbnail));
			JivePropertiesManager.addProperty(msg, "media_duration", message.duration);
			// Sent in units of 1024 bytes, as fileSize / 1024.
			JivePropertiesManager.addProperty(msg, "media_size", (message.fileSize / 1024));
			// The chat type and self-destruct time are added only when chatType is 0.
			if (message.chatType == 0)
			{
				JivePropertiesManager.addProperty(msg, "is_sec_chat", message.chatType);
				JivePropertiesManager.addProperty(msg, "self_desc_time", message.selfDestructTime);
			} 
			DeliveryReceiptRequest.addTo(msg);
			final RequestParams uploadParams = new RequestParams();
			// Files come from AppConfig.VIDEO_DIR and are tagged mType "2"; MediaSendTask uses
			// mediaPath and "1".
			uploadParams.put("uploaded_file", new File(AppConfig.VIDEO_DIR + "" + message.fileName));
			uploadParams.put("mType", "2");
			uploadParams.put("mID", "" + message.id);
			uploadParams.put("jID", "" + MiveZoApplication.getUserName());

			AsyncHttpClient client = MessageEncoder.createClient(chatScreen.context);

			MessageEncoder.configure(client);

			// With no stored URL the post returns at once, and the handler sends the packet later
			// on the main looper.
			if (message.mediaUrl == null)
			{
				client.post(chatScreen.uploadUrl, uploadParams, new VideoUploadResponseHandler(this, 
						Looper.getMainLooper(), msg));
			} 
			else
			{
				// A stored URL is reused as the "path" property without uploading again.
				localPath = message.mediaUrl;
				
				JivePropertiesManager.addProperty(msg, "path", localPath);
				
				try
				{
					MessageEventManager.addNotificationsRequests(msg, true, true, true, true);
					chatScreen.sendMessage(chatScreen.context, msg, chatScreen.chat);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			chatScreen.store.updateTransferState("" + message.id, 1);
		}
		// Returns the stored URL on the direct path. On the upload path it returns null, since
		// localPath starts null and the handler only ever sets it to null.
		return localPath;

	}
}
