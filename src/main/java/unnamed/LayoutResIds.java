package unnamed;

public final class LayoutResIds {
  public static final int layoutDialog = R.layout.dialog_layout;
}
