/*
 * Collects three drawable resource IDs from the UI R class as public constants.
 */
package unnamed;

import com.mivezo.ui.R;

public final class IconResIds {
  public static final int iconDefaultFaceStatus = R.drawable.ic_default_face_status;
  public static final int iconChatFilled = R.drawable.ic_chat_filled;
  public static final int iconError = R.drawable.ic_error;
}
