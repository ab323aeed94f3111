/*
 * Listens for ACTION_PIC_CHANGED and redraws the group picture from its local PNG, the file that
 * ProfilePicUploadHandler writes and then announces with that same broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Group_Profile_Pic;

import org.acra.ACRA;

/** Reloads the group picture when a profile picture change is broadcast. */
public final class ProfilePicReceiver extends BroadcastReceiver {
    final Group_Profile_Pic activity;

    public ProfilePicReceiver(Group_Profile_Pic group_Profile_Pic) {
        this.activity = group_Profile_Pic;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(AppConfig.ACTION_PIC_CHANGED)) {
            Bitmap bitmap = null;
            String imagePath;
            try {
                // The file name is the group JID's part before @, so team@host becomes team.png.
                // The broadcast's jid extra is not read, so any change reloads this group's file.
                imagePath = MiveZoApplication.profileImageDir
                        + this.activity.groupJid.toString().split("@")[0] + ".png";

                // decodeFile returns null when the file is missing or unreadable, which clears the
                // image.
                bitmap = BitmapFactory.decodeFile(imagePath);
                this.activity.profileImage.invalidate();
                this.activity.profileImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
                e.printStackTrace();
            }
        }
    }
}
