/*
 * Click listener for message views whose onClick does nothing.
 */
package unnamed;

import android.view.View;

/**
 *         A click listener that does nothing.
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
    }
}
