/*
 * Sends a stored media message to a group chat, uploading its file first when it has no URL yet.
 * upload() runs in the background: it joins the group room as the current user, loads the message
 * by the key in params[0], sets its transfer state to 2, and builds a groupchat Message carrying
 * the media details as properties. With no stored URL the file is posted, and ImageUploadHandler
 * later adds the returned URL and sends the message. Otherwise the stored URL is attached and the
 * message is sent at once. The task's fields are the state the handler reads.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;

import java.io.File;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

public final class ImageUploadTask extends AsyncTask {
	final ChatAdapter session;

	ChatMessage media = new ChatMessage();
	String localPath = null;
	String uploadUrl = null;
	String payload;
	String messageId;

	@Override
	protected final Object doInBackground(Object... params) {
		return upload((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	public ImageUploadTask(ChatAdapter session) {
		super();
		this.session = session;
	}

	private String upload(String... params) {
		// The room is fetched and joined first because both send paths, here and in
		// ImageUploadHandler, go through session.chatRoom. A failed join is only reported, and the
		// run still goes on.
		session.chatRoom = MiveZoService.mucManager
				.getMultiUserChat(session.groupJid);
		try {
			session.chatRoom.join(MiveZoApplication.getUserName()
					+ MiveZoApplication.getJidSuffix());
			session.chatRoom.addMessageListener(session.groupInfo);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		String key = params[0];

		// params[0] is both the lookup key and the id the handler later uses to store or clear the
		// URL. params[1] is kept in payload.
		media = session.dataManager.getMessage(key);
		messageId = params[0];
		session.dataManager.updateTransferState("" + media.id, 2);
		payload = params[1];

		try {
			Message message = new Message(session.groupJid,
					Message.Type.groupchat);
			message.setPacketID(media.id + "");
			message.setBody("");

			JivePropertiesManager.addProperty(message, "media_type",
					media.mediaType);
			JivePropertiesManager.addProperty(message, "mime_type",
					media.mimeType);
			JivePropertiesManager.addProperty(message, "thumb_image",
					Base64.encodeToString(media.thumbnail));
			JivePropertiesManager.addProperty(message, "media_duration",
					media.duration);
			JivePropertiesManager.addProperty(message, "media_size", media.fileSize / 1024);
			
			
			// This second "media_type" call uses the same property key, so the value sent is "1"
			// and not the stored media type.
			JivePropertiesManager.addProperty(message, "media_type", "1");
			JivePropertiesManager.addProperty(message, "ID", 5);
			DeliveryReceiptRequest.addTo(message);
			RequestParams multiparams = new RequestParams();
			// The file is read from AppConfig.IMAGE_DIR under its stored name. The form fields
			// send the message id and the user name along with it.
			multiparams.put("uploaded_file", new File(AppConfig.IMAGE_DIR + media.fileName));
			multiparams.put("mType", "1");
			multiparams.put("mID", media.id + "");
			multiparams.put("jID", MiveZoApplication.getUserName() + "");
			AsyncHttpClient client;
			client = MessageEncoder.createClient(session.context);
		
			client.setTimeout(60000);
			
			MessageEncoder.configure(client);
		
			// A null mediaUrl means the file has not been uploaded yet. Posting is asynchronous,
			// so localPath is still null when this method returns on that path.
			if (media.mediaUrl == null) {
				client.post(session.serverUrl, multiparams, new ImageUploadHandler(this, Looper.getMainLooper(), message));
			} else {
				localPath = media.mediaUrl;
				JivePropertiesManager.addProperty(message, "path", localPath);

				try {
					MessageEventManager.addNotificationsRequests(message, true,
							true, true, true);
					session.chatRoom.sendMessage(message);
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		// The result is the reused URL when one was stored. It is null when an upload was started
		// or an exception ended the run.
		return localPath;
	}
}
