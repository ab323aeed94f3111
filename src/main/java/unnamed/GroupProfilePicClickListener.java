/*
 * Opens the group picture screen when the view is clicked. It passes the room JID of the MUC_Info
 * activity it was built with as the "jid" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.Group_Profile_Pic;
import com.mivezo.ui.MUC_Info;

public final class GroupProfilePicClickListener implements View.OnClickListener {
    final MUC_Info mucInfo;

    public GroupProfilePicClickListener(MUC_Info info) {
        mucInfo = info;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(mucInfo, Group_Profile_Pic.class);
        intent.putExtra("jid", mucInfo.roomJid);
        mucInfo.startActivity(intent);
    }
}
