/*
 * Receives broadcasts for a MUC_Info screen and acts on the action name. It reloads the member
 * list, picks up a new connection once the network is back, or redraws the room avatar after its
 * picture changes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Info;

import org.acra.ACRA;

public final class MucInfoReceiver extends BroadcastReceiver {
    final MUC_Info mucInfo;

    public MucInfoReceiver(MUC_Info info) {
        mucInfo = info;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("update_list"))
            (new MucMembersLoadTask(mucInfo)).execute(new String[0]);
        else if (intent.getAction().equals("network_status")) {
            // With no network the broadcast is ignored, so neither the connection nor the member
            // list is refreshed.
            if (MiveZoApplication.isNetworkAvailable()) {
                mucInfo.connection = MiveZoService.getConnection();
                (new MucMembersLoadTask(mucInfo)).execute(new String[0]);
            }
        } else if (intent.getAction().equals(AppConfig.ACTION_PIC_CHANGED)) {
            try {
                MUC_Info.clearCache();
                Bitmap bitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(MiveZoApplication.profileImageDir))).append(mucInfo.roomJid.toString().split("@")[0]).append(".png").toString());
                mucInfo.avatarView.invalidate();
                mucInfo.avatarView.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Failures are reported through ACRA and printed but not rethrown. Because
                // setImageBitmap runs last, any failure leaves the old avatar on screen.
                ACRA.getErrorReporter().handleException(e);
                e.printStackTrace();
            }
        }
    }
}
