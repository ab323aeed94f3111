// Stand-in for the emojicon library's emoji type (not served by any registry): only what the app calls.
package com.rockerhieu.emojicon.emoji;

/**
 * One emoji as the text that goes into a message.
 */
public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
