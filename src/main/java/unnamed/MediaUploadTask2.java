/*
 * Sends a file message to a group chat. uploadAndSend joins the room, loads the message row by key
 * and builds a groupchat packet with type, id and media properties. With no stored media url it
 * posts the file to the server url and lets MediaUploadHandler2 add the returned url and send the
 * packet. Otherwise it adds the stored url as path and sends at once. Errors are reported through
 * ACRA, not thrown.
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
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * Sends a file message to the group, uploading the file first when the message has no local path
 * yet.
 */
public final class MediaUploadTask2 extends AsyncTask
{
 ChatMessage media;
 String target;
 String localPath;
 String messageKey;
 String mediaUrl;
 final ChatAdapter chatContext;

 @Override
 protected final Object doInBackground(Object ... params)
 {
  return this.uploadAndSend((String[])params);
 }

 @Override
 protected final void onPostExecute(Object result)
 {
  super.onPostExecute(result);
 }

 public MediaUploadTask2(ChatAdapter chatContext)
 {
  super();
  this.media = new ChatMessage();
  this.localPath = null;
  this.mediaUrl = null;
  this.chatContext = chatContext;
 }

 @Override
 protected final void onPreExecute()
 {
  super.onPreExecute();
 }

 private String uploadAndSend(String ... args)
 {
  // The room is fetched and joined on every run; the handler later sends through
  // chatContext.chatRoom, so this assignment must come before the upload is posted.
  this.chatContext.chatRoom = MiveZoService.mucManager.getMultiUserChat(this.chatContext.groupJid);

  try {
   // The nickname is the user name followed by the JID suffix; a failed join is reported, but
   // building and sending still go ahead.
   String nickname = (new StringBuilder(String.valueOf(MiveZoApplication.getUserName()))).append(MiveZoApplication.getJidSuffix()).toString();
   this.chatContext.chatRoom.join(nickname);
   this.chatContext.chatRoom.addMessageListener(this.chatContext.groupInfo);
  } catch (Exception e) {
   ACRA.getErrorReporter().handleException(e);
   e.printStackTrace();
  }

  // args[0] is the message key, used for the row lookup and later updates; args[1] is kept as
  // target.
  this.media = this.chatContext.dataManager.getMessage(args[0]);
  this.target = args[1];
  this.messageKey = args[0];

  try {
   Message packet = new Message(this.chatContext.groupJid, Message.Type.groupchat);
   // The values 3, "5" and 6 are sent exactly as given; the upload's mType field repeats 6 as a
   // string.
   JivePropertiesManager.addProperty(packet, "msg_type", Integer.valueOf(3));
   String packetId = "" + this.media.packetId;
   packet.setPacketID(packetId);
   packet.setBody("");
   JivePropertiesManager.addProperty(packet, "ID", "5");
   JivePropertiesManager.addProperty(packet, "media_type", Integer.valueOf(6));

   try {
    JivePropertiesManager.addProperty(packet, "mime_type", this.media.mimeType);
   } catch (Exception e) {
    ACRA.getErrorReporter().handleException(e);
   }

   JivePropertiesManager.addProperty(packet, "media_size", this.media.fileSize);
   // Only the last path segment goes into media_name, so docs/report.pdf gives report.pdf.
   File mediaFile = new File(this.media.fileName);
   String mediaName = mediaFile.getName();
   JivePropertiesManager.addProperty(packet, "media_name", mediaName);
   DeliveryReceiptRequest.addTo(packet);
   RequestParams requestParams = new RequestParams();
   // The upload reads the file from the documents folder joined with the stored file name.
   File uploadFile = new File(AppConfig.FILE_DIR + this.media.fileName);
   requestParams.put("uploaded_file", uploadFile);
   requestParams.put("mType", "6");
   String mediaId = "" + this.media.packetId;
   requestParams.put("mID", mediaId);
   String userJid = "" + MiveZoApplication.getUserName();
   requestParams.put("jID", userJid);
   AsyncHttpClient client = MessageEncoder.createClient(this.chatContext.context);
   client.setTimeout(60000);
   MessageEncoder.configure(client);
   String existingPath = this.media.mediaUrl;
   // A stored media url skips the upload; localPath then becomes that url and is the value
   // returned.
   if(existingPath == null) {
    String uploadUrl = this.chatContext.serverUrl;
    Looper mainLooper = Looper.getMainLooper();
    MediaUploadHandler2 handler = new MediaUploadHandler2(this, mainLooper, packet);
    client.post(uploadUrl, requestParams, handler);
   } else {
    this.localPath = this.media.mediaUrl;
    JivePropertiesManager.addProperty(packet, "path", this.localPath);

    try {
     MessageEventManager.addNotificationsRequests(packet, true, true, true, true);
     this.chatContext.chatRoom.sendMessage(packet);
    } catch (Exception e) {
     ACRA.getErrorReporter().handleException(e);
     e.printStackTrace();
    }
   }
  } catch (Exception e) {
   ACRA.getErrorReporter().handleException(e);
   e.printStackTrace();
  }

  // On the upload branch this is still null, since the handler only runs after the response
  // arrives and never sets localPath to a url.
  return this.localPath;
 }
}
