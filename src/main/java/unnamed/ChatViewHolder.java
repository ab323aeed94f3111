/*
 * Caches one chat list row's child views. ChatListAdapter.newView fills the fields and stores the
 * holder as the row's tag, which bindView reads back instead of looking the views up again.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * Holds the views of a chat list row.
 */
final class ChatViewHolder {
    final ChatListAdapter adapter;
    TextView statusText;
    TextView unreadBadge;
    CircularImageView avatarImage;
    ImageView secureIcon;
    ImageView lockIcon;
    TextView nameText;
    ImageView statusIcon;
    TextView dateText;
    ImageButton moreButton;
    ImageView userStatusIcon;

    ChatViewHolder(ChatListAdapter adapter) {
        this.adapter = adapter;
    }
}
