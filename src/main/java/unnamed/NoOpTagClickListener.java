package unnamed;

import android.view.View;

/**
 *         A click listener that only reads the view's tag.
 */
final class NoOpTagClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;

    /**
     * Constructor.
     *
     */
    NoOpTagClickListener(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Reads the tag and discards it, so the click has no visible effect.
        v.getTag();
    }
}
