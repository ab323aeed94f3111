/*
 * Sends a stored file message to a contact; its params are the stored message id and the recipient
 * jid. It loads the message from the adapter's store and opens a chat with the recipient over the
 * adapter's connection. It then builds a Smack message carrying the stored id as packet id, an
 * empty body and Jive properties describing the file, and asks for a delivery receipt. Without a
 * media URL, the file is posted to the adapter's upload URL and FileUploadHandler, on the main
 * looper with this task and the built message, takes over. With a URL, the path is attached and
 * the message is sent at once.
 */
package unnamed;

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
 *         An {@link android.os.AsyncTask} that uploads a file
 *         and sends it as a chat message to the user.
 */
public final class FileUploadTask extends AsyncTask {
    final ChatMessageAdapter owner;
    ChatMessage message = new ChatMessage();
    String mediaPath = null;
    String errorText = null;
    /**
     * Keep the two params on the task, which is passed to FileUploadHandler.
     */
    String messageId;
    String recipientJid;

    /**
     * Constructor.
     *
     */
    public FileUploadTask(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs on the background thread; the array must hold at least the message id and the
        // recipient jid.
        return uploadFile((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
    }


    private String uploadFile(String... param) {
        message = owner.store.getMessage(param[0]);

        recipientJid = param[1];

        this.messageId = param[0];

        try {
            ChatManager chatmanager = ChatManager.getInstanceFor(owner.connection);
            // The chat is stored on the adapter, where the immediate send below reads it.
            owner.chat = chatmanager.createChat(param[1], owner.session);

            Message msg = new Message();

            msg.setPacketID(message.id + "");
            msg.setBody("");

            JivePropertiesManager.addProperty(msg, "media_type", "6");

            // A failure while adding mime_type is skipped so the remaining properties and the send
            // still happen.
            try {
                JivePropertiesManager.addProperty(msg, "mime_type", message.mimeType);
            } catch (Exception e) {
            }

            JivePropertiesManager.addProperty(msg, "media_size", message.fileSize);

            // media_name carries only the last path segment; the upload reads the file at
            // AppConfig.FILE_DIR + filePath.
            File file = new File(message.fileName);

            JivePropertiesManager.addProperty(msg, "media_name", file.getName());

            // The sender, secret-chat and self-destruct properties are added only when the stored
            // chat type is 0.
            if (message.chatType == 0) {
                JivePropertiesManager.addProperty(msg, "is_owner", message.isOwner);
                JivePropertiesManager.addProperty(msg, "is_sec_chat", message.chatType);
                JivePropertiesManager.addProperty(msg, "self_desc_time", message.selfDestructTime);
            }

            DeliveryReceiptRequest.addTo(msg);

            RequestParams uploadReqParam = new RequestParams();

            uploadReqParam.put("uploaded_file", new File(AppConfig.FILE_DIR + message.fileName));
            uploadReqParam.put("mType", "6");
            uploadReqParam.put("mID", message.id + "");
            uploadReqParam.put("jID", MiveZoApplication.getUserName() + "");

            AsyncHttpClient client = MessageEncoder.createClient(owner.context);

            // 1000 * 60 gives a 60,000 ms timeout.
            client.setTimeout((1000 * 60));

            MessageEncoder.configure(client);

            // Not uploaded yet: upload first, the handler sends the message afterwards
            if (message.mediaUrl == null) {
                client.post(owner.uploadUrl, uploadReqParam, new FileUploadHandler(FileUploadTask.this, Looper.getMainLooper(), msg));
            } else {
                mediaPath = message.mediaUrl;
                JivePropertiesManager.addProperty(msg, "path", mediaPath);
                try {
                    MessageEventManager.addNotificationsRequests(msg, true, true, true, true);
                    owner.sendMessage(owner.context, msg, owner.chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the upload path was taken, since the post returns before the upload finishes;
        // otherwise the stored media URL.
        return mediaPath;

    }

}
