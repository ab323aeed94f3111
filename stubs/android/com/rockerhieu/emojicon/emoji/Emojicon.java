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
