/*
 * Holds Android string resource identifiers as int constants, one per named string, which other
 * code passes to resource lookups such as Context.getString to get the text. The class keeps no
 * mutable state and has no methods, so there is no call order and no shared data beyond these
 * fixed numbers. Lookups resolve by the number, not by the field name, so each value has to match
 * the entry with the same name in the packaged resource table. Renaming or renumbering a field by
 * hand breaks that match.
 */
package com.player.ui;

/**
 * Declared final and made only of static fields, so it is never subclassed and never needs an
 * instance; callers read the constants directly through the class name.
 */
public final class R$string {
    /**
     * Each field is static final and set from an int literal, which makes it a compile-time
     * constant. Java copies the number into every class that reads it, so a changed value here
     * reaches only classes compiled again afterwards. The same rule lets these fields serve as
     * case labels in a switch.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    /**
     * The values here are not contiguous. After 2131755035 on this line, the next value listed is
     * 2131755070, a jump of 35. No ID can be worked out by adding an offset to another, so code
     * should always reference the named field.
     */
    public static final int abc_toolbar_collapse_description = 2131755035;
    public static final int app_name = 2131755070;
    public static final int appbar_scrolling_view_behavior = 2131755072;
    public static final int bottom_sheet_behavior = 2131755077;
    public static final int brvah_app_name = 2131755081;
    public static final int brvah_load_end = 2131755082;
    public static final int brvah_load_failed = 2131755083;
    public static final int brvah_loading = 2131755084;
    public static final int character_counter_content_description = 2131755089;
    public static final int character_counter_pattern = 2131755090;
    public static final int common_google_play_services_unknown_issue = 2131755094;
    /**
     * Names that differ only by a trailing s, such as day_ago and days_ago, hold neighbouring
     * values, 2131755106 and 2131755107. Nothing in this class links the two, so the calling code
     * alone decides which one it shows.
     */
    public static final int day_ago = 2131755106;
    public static final int days_ago = 2131755107;
    public static final int fab_transformation_scrim_behavior = 2131755136;
    public static final int fab_transformation_sheet_behavior = 2131755137;
    /**
     * The g_ fields run through five consecutive values, 2131755152 to 2131755156. Callers should
     * still name each field and never loop over the range, because any edit to the resource set
     * can move these numbers.
     */
    public static final int g_cancel = 2131755152;
    public static final int g_close = 2131755153;
    public static final int g_data_error = 2131755154;
    public static final int g_data_exception = 2131755155;
    public static final int g_network_error = 2131755156;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755168;
    public static final int hour_ago = 2131755170;
    public static final int hours_ago = 2131755171;
    public static final int internet = 2131755179;
    public static final int load_failed = 2131755183;
    public static final int load_more_failed = 2131755184;
    public static final int loading = 2131755185;
    public static final int minute_ago = 2131755196;
    public static final int minutes_ago = 2131755197;
    public static final int month_ago = 2131755199;
    public static final int months_ago = 2131755200;
    public static final int mtrl_chip_close_icon_content_description = 2131755201;
    public static final int no_more_data = 2131755217;
    public static final int no_next_video = 2131755218;
    public static final int no_previous_video = 2131755220;
    public static final int not_open_sys_app = 2131755224;
    public static final int not_open_type = 2131755225;
    public static final int password_toggle_content_description = 2131755244;
    public static final int path_password_eye = 2131755248;
    public static final int path_password_eye_mask_strike_through = 2131755249;
    public static final int path_password_eye_mask_visible = 2131755250;
    public static final int path_password_strike_through = 2131755251;
    /**
     * Field names must be used exactly as spelled, letter for letter, because the identifier is
     * the only link from calling code to each value. A misspelled reference fails to compile,
     * while a hand-typed number compiles but may fetch the wrong text.
     */
    public static final int player_audio = 2131755254;
    public static final int player_auto = 2131755255;
    public static final int player_damaku_send_fail = 2131755256;
    public static final int player_danmaku_close_tips_msg = 2131755257;
    public static final int player_danmaku_close_tips_title = 2131755258;
    public static final int player_danmaku_tips_layout = 2131755259;
    public static final int player_dlg_subtitle = 2131755260;
    public static final int player_fail = 2131755261;
    public static final int player_fast_ward = 2131755262;
    public static final int player_file_deleted = 2131755263;
    public static final int player_file_not_found = 2131755264;
    public static final int player_get_screen_capture = 2131755265;
    public static final int player_go_2_make_meme = 2131755266;
    public static final int player_guide_progress = 2131755267;
    public static final int player_light = 2131755268;
    public static final int player_loading = 2131755269;
    public static final int player_lock = 2131755270;
    public static final int player_make_meme = 2131755271;
    public static final int player_new_func_in_develop = 2131755272;
    public static final int player_online = 2131755273;
    public static final int player_play_error = 2131755274;
    public static final int player_play_record_tis = 2131755275;
    public static final int player_play_resume = 2131755276;
    public static final int player_plugin = 2131755277;
    public static final int player_replay = 2131755278;
    public static final int player_screen_capture_fail = 2131755279;
    public static final int player_select_internal_player = 2131755280;
    public static final int player_start_over = 2131755281;
    public static final int player_unknow_error = 2131755282;
    public static final int player_unlock = 2131755283;
    public static final int player_use_by_default = 2131755284;
    public static final int player_video_cant_play = 2131755285;
    public static final int player_video_mode_crop = 2131755286;
    public static final int player_video_mode_full_screen = 2131755287;
    public static final int player_video_mode_stretch = 2131755288;
    public static final int player_voice = 2131755289;
    public static final int player_voice_init = 2131755290;
    public static final int search_menu_title = 2131755310;
    public static final int second_ago = 2131755311;
    public static final int seconds_ago = 2131755312;
    public static final int status_bar_notification_info_overflow = 2131755337;
    public static final int week_ago = 2131755368;
    public static final int weeks_ago = 2131755369;
    public static final int year_ago = 2131755376;
    /**
     * This is the largest value listed, 2131755377. The 113 fields run from 2131755009 to here, a
     * span of 368, so many numbers in that range belong to no field in this class.
     */
    public static final int years_ago = 2131755377;
}
