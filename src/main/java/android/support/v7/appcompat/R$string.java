/*
 * Maps text names to fixed int string identifiers. Because they are compile-time constants that
 * are copied into callers, changing a value needs those callers rebuilt.
 */
package android.support.v7.appcompat;

public final class R$string
{
  /**
   * The values are not in declaration order. The 18 entries use each number from 2130907230
   * through 2131165247 exactly once, but abc_action_mode_done, the sixth entry, holds the lowest
   * value, 2131165230.
   */
  public static final int abc_action_bar_home_description = 2131165231;
  public static final int abc_action_bar_home_description_format = 2131165235;
  public static final int abc_action_bar_home_subtitle_description_format = 2131165236;
  public static final int abc_action_bar_up_description = 2131165232;
  public static final int abc_action_menu_overflow_description = 2131165233;
  public static final int abc_action_mode_done = 2131165230;
  public static final int abc_activity_chooser_view_see_all = 2131165244;
  public static final int abc_activitychooserview_choose_application = 2131165243;
  public static final int abc_search_hint = 2131165238;
  public static final int abc_searchview_description_clear = 2131165240;
  public static final int abc_searchview_description_query = 2131165239;
  public static final int abc_searchview_description_search = 2131165237;
  public static final int abc_searchview_description_submit = 2131165241;
  public static final int abc_searchview_description_voice = 2131165242;
  public static final int abc_shareactionprovider_share_with = 2131165246;
  public static final int abc_shareactionprovider_share_with_application = 2131165245;
  public static final int abc_toolbar_collapse_description = 2131165234;
  public static final int status_bar_notification_info_overflow = 2131165247;
}
