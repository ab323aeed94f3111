package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The emoji the app draws: each one's text (what goes into a message) and its picture. names keeps
 * the panel's order; emojiMap gives each text its drawable.
 */
public final class EmojiProvider {

	private static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D",
			"\uD83D\uDE09", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\u2764" };
	private static final int[] ICONS = { R.drawable.emoji_1f600, R.drawable.emoji_1f602,
			R.drawable.emoji_1f60d, R.drawable.emoji_1f609, R.drawable.emoji_1f622,
			R.drawable.emoji_1f621, R.drawable.emoji_1f44d, R.drawable.emoji_2764 };

	private final Context context;
	/** Emoji texts in panel order. */
	public ArrayList<String> names = new ArrayList<String>();
	/** Emoji text to drawable id. */
	public HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	public EmojiProvider(Context context) {
		this.context = context;
		for (int i = 0; i < EMOJI.length; i++) {
			names.add(EMOJI[i]);
			emojiMap.put(EMOJI[i], ICONS[i]);
		}
	}

	/**
	 * The text with each known emoji drawn as its picture, sized to the text line. Null gives "".
	 */
	public final CharSequence convert(String text) {
		if (text == null) {
			return "";
		}
		Spannable spannable = new SpannableString(text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (String emoji : names) {
			int start = text.indexOf(emoji);
			while (start >= 0) {
				Drawable drawable = context.getResources().getDrawable(emojiMap.get(emoji));
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start,
						start + emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(emoji, start + emoji.length());
			}
		}
		return spannable;
	}
}
