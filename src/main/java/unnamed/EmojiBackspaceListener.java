/*
 * Single no-argument callback; each implementer decides what the deletion removes.
 */
package unnamed;

/**
 * Told when the emoji panel's delete key is pressed; the chat screens delete from their input.
 */
public interface EmojiBackspaceListener {

	void onEmojiconBackspaceClicked();
}
