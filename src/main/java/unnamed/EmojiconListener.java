/*
 * Single callback that carries the Emojicon picked in the library's panel to whichever screen
 * registered for it.
 */
package unnamed;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Told when an emoji is picked; the chat screens put it into their message input.
 */
public interface EmojiconListener {

	void onEmojiconClicked(Emojicon emojicon);
}
