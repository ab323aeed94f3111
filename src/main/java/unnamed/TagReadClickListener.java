/*
 * Reads the tapped view's tag and discards it, so a click changes nothing on screen.
 */
package unnamed;

import android.view.View;

final class TagReadClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    TagReadClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        v.getTag();
    }

}
