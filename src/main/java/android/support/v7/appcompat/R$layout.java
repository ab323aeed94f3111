/*
 * Maps layout names to fixed int identifiers held as public static final constants. Java inlines
 * these into any class that reads them, so an edited value only reaches callers after they are
 * recompiled. The class carries no state or methods, and each number appears only once in this
 * table.
 */
package android.support.v7.appcompat;

public final class R$layout
{
  /**
   * Values from here down to abc_simple_dropdown_hint run consecutively, one per entry, from
   * 2130903040 to 2130903064 across 25 names.
   */
  public static final int abc_action_bar_title_item = 2130903040;
  public static final int abc_action_bar_up_container = 2130903041;
  public static final int abc_action_bar_view_list_nav_layout = 2130903042;
  public static final int abc_action_menu_item_layout = 2130903043;
  public static final int abc_action_menu_layout = 2130903044;
  public static final int abc_action_mode_bar = 2130903045;
  public static final int abc_action_mode_close_item_material = 2130903046;
  public static final int abc_activity_chooser_view = 2130903047;
  public static final int abc_activity_chooser_view_list_item = 2130903048;
  public static final int abc_alert_dialog_material = 2130903049;
  public static final int abc_dialog_title_material = 2130903050;
  public static final int abc_expanded_menu_layout = 2130903051;
  public static final int abc_list_menu_item_checkbox = 2130903052;
  public static final int abc_list_menu_item_icon = 2130903053;
  public static final int abc_list_menu_item_layout = 2130903054;
  public static final int abc_list_menu_item_radio = 2130903055;
  public static final int abc_popup_menu_item_layout = 2130903056;
  public static final int abc_screen_content_include = 2130903057;
  public static final int abc_screen_simple = 2130903058;
  public static final int abc_screen_simple_overlay_action_mode = 2130903059;
  public static final int abc_screen_toolbar = 2130903060;
  public static final int abc_search_dropdown_item_icons_2line = 2130903061;
  public static final int abc_search_view = 2130903062;
  public static final int abc_select_dialog_material = 2130903063;
  public static final int abc_simple_dropdown_hint = 2130903064;
  /**
   * The numbering jumps here from 2130903064 to 2130903185, so the identifiers are not contiguous
   * and one cannot be computed from another by its position in this list.
   */
  public static final int select_dialog_item_material = 2130903185;
  public static final int select_dialog_multichoice_material = 2130903186;
  public static final int select_dialog_singlechoice_material = 2130903187;
  public static final int support_simple_spinner_dropdown_item = 2130903206;
  /**
   * This entry sits out of alphabetical order among the abc_ names, yet its value 2130903207 is
   * one above the spinner item's 2130903206, and each entry below continues upward by one through
   * 2130903217.
   */
  public static final int abc_popup_menu_header_item_layout = 2130903207;
  public static final int notification_action = 2130903208;
  public static final int notification_action_tombstone = 2130903209;
  public static final int notification_media_action = 2130903210;
  public static final int notification_template_big_media = 2130903211;
  public static final int notification_template_big_media_custom = 2130903212;
  public static final int notification_template_big_media_narrow = 2130903213;
  public static final int notification_template_big_media_narrow_custom = 2130903214;
  public static final int notification_template_custom_big = 2130903215;
  public static final int notification_template_media = 2130903216;
  public static final int notification_template_media_custom = 2130903217;
}
