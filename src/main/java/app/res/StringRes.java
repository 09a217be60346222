/*
 * Holds integer identifiers for strings, again mixing inline constants with blank finals that the
 * static initializer sets. Values rise with declaration order from 2131623950 to 2131624028.
 */
package app.res;

public final class StringRes {

  public static final int abc_action_bar_home_description = 2131623950;

  /**
   * Set to 2131623951 in the static block, between the inline 2131623950 above and 2131623952
   * below.
   */
  public static final int abc_action_bar_up_description;

  public static final int abc_action_menu_overflow_description = 2131623952;

  public static final int abc_action_mode_done = 2131623953;

  public static final int abc_activity_chooser_view_see_all = 2131623954;

  public static final int abc_activitychooserview_choose_application = 2131623955;

  public static final int abc_capital_off = 2131623956;

  public static final int abc_capital_on = 2131623957;

  /**
   * The ten shortcut-label fields from here to abc_prepend_shortcut_label take 2131623958 through
   * 2131623967 in the static block, one each in declaration order.
   */
  public static final int abc_menu_alt_shortcut_label;

  public static final int abc_menu_ctrl_shortcut_label;

  public static final int abc_menu_delete_shortcut_label;

  public static final int abc_menu_enter_shortcut_label;

  public static final int abc_menu_function_shortcut_label;

  public static final int abc_menu_meta_shortcut_label;

  public static final int abc_menu_shift_shortcut_label;

  public static final int abc_menu_space_shortcut_label;

  public static final int abc_menu_sym_shortcut_label;

  public static final int abc_prepend_shortcut_label;

  public static final int abc_search_hint = 2131623968;

  public static final int abc_searchview_description_clear = 2131623969;

  public static final int abc_searchview_description_query = 2131623970;

  /**
   * The only blank final among the searchview fields, set to 2131623971.
   */
  public static final int abc_searchview_description_search;

  public static final int abc_searchview_description_submit = 2131623972;

  public static final int abc_searchview_description_voice = 2131623973;

  public static final int abc_shareactionprovider_share_with = 2131623974;

  public static final int abc_shareactionprovider_share_with_application = 2131623975;

  public static final int abc_toolbar_collapse_description = 2131623976;

  /**
   * The values jump from 2131623976 to 2131624025, and status_bar_notification_info_overflow then
   * skips to 2131624028.
   */
  public static final int search_menu_title = 2131624025;

  public static final int status_bar_notification_info_overflow = 2131624028;

  static {
    // Runs once, on class initialization. Reading any of these twelve fields triggers it, while
    // reading an inline constant does not.
    abc_action_bar_up_description = 2131623951;
    abc_menu_alt_shortcut_label = 2131623958;
    abc_menu_ctrl_shortcut_label = 2131623959;
    abc_menu_delete_shortcut_label = 2131623960;
    abc_menu_enter_shortcut_label = 2131623961;
    abc_menu_function_shortcut_label = 2131623962;
    abc_menu_meta_shortcut_label = 2131623963;
    abc_menu_shift_shortcut_label = 2131623964;
    abc_menu_space_shortcut_label = 2131623965;
    abc_menu_sym_shortcut_label = 2131623966;
    abc_prepend_shortcut_label = 2131623967;
    abc_searchview_description_search = 2131623971;
  }
}
