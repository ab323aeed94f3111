/*
 * Opens contact_view for the tapped contact message, passing the view's tag as the "vcard" extra
 * and false as "status"; the tag must be non-null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.contact_view;

final class OpenContactClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    OpenContactClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent newContact = new Intent(owner.context, contact_view.class);
        newContact.putExtra("vcard", v.getTag().toString());
        newContact.putExtra("status", false);
        owner.context.startActivity(newContact);
    }

}
