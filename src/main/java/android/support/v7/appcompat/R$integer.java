/*
 * Maps integer configuration names to fixed int identifiers held as compile-time constants, which
 * Java inlines into callers, so edited values need those callers recompiled.
 */
package android.support.v7.appcompat;

public final class R$integer
{
  public static final int abc_config_activityDefaultDur = 2131361794;
  public static final int abc_config_activityShortDur = 2131361793;
  public static final int abc_max_action_buttons = 2131361795;
  public static final int cancel_button_image_alpha = 2131361796;
  public static final int status_bar_notification_info_maxnum = 2131361797;
}
