/*
 * Opens the contact_view screen from the message adapter's context. It passes the clicked view's
 * tag as text in the "vcard" extra and sets "status" to true; the tag must be non-null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.ui.contact_view;

/**
 *         Opens the contact card in the clicked view's tag.
 */
final class ContactCardClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;

    /**
     * Constructor.
     *
     */
    ContactCardClickListener(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.context, contact_view.class);
        intent.putExtra("vcard", v.getTag().toString());
        intent.putExtra("status", true);
        owner.context.startActivity(intent);
    }
}
