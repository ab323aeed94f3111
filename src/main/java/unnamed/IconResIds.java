package unnamed;

import com.mivezo.ui.R;

public final class IconResIds {
  public static final int iconDefault = R.drawable.ic_default_face_status;
  public static final int iconActive = R.drawable.ic_chat_filled;
  public static final int iconAlert = R.drawable.ic_error;
}
