/*
 * Handles the upload response for a new group picture, with callbacks delivered on the looper
 * passed in. onStart shows the progress dialog. On success the uploaded bytes are saved as the
 * group's local PNG, a groupchat message announces the change, and a matching message row and
 * recent-chat entry are stored. onFinish, which the library calls after success or failure, hides
 * the dialog, shows the local file and broadcasts ACTION_PIC_CHANGED with the group JID for
 * receivers such as ProfilePicReceiver.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Group_Profile_Pic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.acra.ACRA;
import org.apache.http.Header;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

public final class ProfilePicUploadHandler extends AsyncHttpResponseHandler {
    private final byte[] imageBytes;
    final Group_Profile_Pic activity;

    public ProfilePicUploadHandler(Group_Profile_Pic group_Profile_Pic, Looper mainLooper,
                                   byte[] imageBytes) {
        super(mainLooper);
        this.activity = group_Profile_Pic;
        this.imageBytes = imageBytes;
    }

    @Override
    public final void onStart() {
        this.activity.progressDialog.show();
        super.onStart();
    }

    @Override
    public final void onFinish() {
        this.activity.progressDialog.dismiss();
        this.activity.profileImage.setImageURI(Uri
                .fromFile(new File(MiveZoApplication.profileImageDir
                        + this.activity.groupJid.split("@")[0]
                        + ".png")));
        Intent intent = new Intent(AppConfig.ACTION_PIC_CHANGED);
        intent.putExtra("jid", "" + this.activity.groupJid);
        this.activity.getApplicationContext().sendBroadcast(intent);
        super.onFinish();
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            FileOutputStream fileOutputStream;

            // The local copy is written from imageBytes, the bytes that were sent, not from
            // responseBody; its name is the JID's part before @ plus .png.
            fileOutputStream = new FileOutputStream(new File(MiveZoApplication.profileImageDir
                    + this.activity.groupJid.split("@")[0]
                    + ".png"));

            fileOutputStream.write(this.imageBytes);
            // A write failure jumps to the catch blocks, so no message is sent and nothing is
            // stored.
            fileOutputStream.close();

            Message msg = new Message(this.activity.groupJid, Message.Type.groupchat);
            // The packet id is AppConfig's prefix followed by the current time in milliseconds,
            // and the same id is kept on the stored row below.
            msg.setPacketID(AppConfig.PACKET_ID_PREFIX + "" + new Date().getTime());
            msg.setBody("");
            // The body is empty, so the ID property 8 and the sender's memberid are the message's
            // whole content.
            JivePropertiesManager.addProperty(msg, "ID", 8);
            JivePropertiesManager.addProperty(msg, "memberid",
                    MiveZoApplication.getUserJid());

            // If the connection is down this throws NotConnectedException, and the local row below
            // is not written.
            this.activity.groupChat.sendMessage(msg);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.body = "";
            chatMessage.readStatus = 0;

            chatMessage.packetId = msg.getPacketID();
            chatMessage.jid = this.activity.groupJid;
            chatMessage.direction = 0;
            chatMessage.deliveryStatus = 0;
            chatMessage.timestamp = new Date().getTime();
            chatMessage.senderJid = MiveZoApplication.getUserJid();
            chatMessage.mediaType = 11 + "";
            this.activity.messageDb.insertMessage(chatMessage);

            // Read after insertMessage, so the group's recent-chat entry is updated or created
            // only once the new row exists.
            int msgId = this.activity.messageDb.getLastMessageId(this.activity.groupJid);
            boolean hasRecentChat = this.activity.messageDb.hasRecentChat(
                    this.activity.groupJid);

            if (hasRecentChat) {
                this.activity.messageDb.updateRecentChat(this.activity.groupJid,
                        msgId);
            } else {
                this.activity.messageDb.insertRecentChat(this.activity.groupJid,
                        msgId);
            }

        } catch (FileNotFoundException e) {
            ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
        } catch (IOException e) {
            ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
        }
    }
}
