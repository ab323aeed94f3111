/*
 * Exposes the dialog layout resource ID from the UI R class as a constant.
 */
package unnamed;

import com.mivezo.ui.R;

public final class LayoutResIds {
  public static final int layoutDialog = R.layout.dialog_layout;
}
