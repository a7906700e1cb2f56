/*
 * Maps 685 names to distinct int constants. Each constant is a public static final field of one
 * final class that has no methods and no mutable state. Values begin at 0x7f080000 and rise by
 * exactly one per field in declaration order, ending at 0x7f0802ac. Declaration order follows the
 * character codes of the names, not any grouping by meaning. No field refers to another, so there
 * is no call order to respect; other code uses a field only as a fixed numeric key that it
 * compares or passes along.
 */
package com.valvatec;

/**
 * Every field is a compile-time constant, so javac copies the literal into each class that reads
 * it. Changing a value here leaves already compiled users holding the old number until they are
 * rebuilt. The fields can serve as case labels in a switch, and because the values strictly
 * increase, no two labels taken from this class can collide. All values lie between 0x7f080000 and
 * 0x7f0802ac, and the top byte 0x7f is below 0x80, so every one is a positive int.
 */
public final class R$id {

    /**
     * Lowest value in the class: 0x7f080000 is 2131230720 in decimal, and any later field is this
     * plus its offset; aboutFragment at offset 0x0a is 2131230730. Names starting with an
     * uppercase letter come first because 'A' to 'Z' (0x41 to 0x5a) sort before 'a' to 'z' (0x61
     * to 0x7a).
     */
    public static final int ALT = 0x7f080000;

    /**
     * The four names sharing this prefix sit together at offsets 0x01 to 0x04. They match up to
     * the underscore and then sort by their next word: databinding, dragging, swiping, viewholder.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f080001;

    public static final int BaseQuickAdapter_dragging_support = 0x7f080002;

    public static final int BaseQuickAdapter_swiping_support = 0x7f080003;

    public static final int BaseQuickAdapter_viewholder_support = 0x7f080004;

    public static final int CTRL = 0x7f080005;

    public static final int FUNCTION = 0x7f080006;

    public static final int META = 0x7f080007;

    public static final int SHIFT = 0x7f080008;

    /**
     * Last of the uppercase-initial names, at offset 0x09. The lowercase run starts right after it
     * with aboutFragment at 0x0a, so each offset equals the number of names that sort before that
     * name.
     */
    public static final int SYM = 0x7f080009;

    /**
     * The same word also appears inside action_mainFragment_to_aboutFragment (0x7f080052), but the
     * two fields are independent numbers and nothing in this class links them. Renaming one leaves
     * the other untouched.
     */
    public static final int aboutFragment = 0x7f08000a;

    /**
     * The five about_ names (0x0b to 0x0f) follow aboutFragment instead of preceding it, because
     * 'F' (0x46) sorts below '_' (0x5f).
     */
    public static final int about_check_version = 0x7f08000b;

    public static final int about_feedback = 0x7f08000c;

    public static final int about_help = 0x7f08000d;

    public static final int about_privacy = 0x7f08000e;

    public static final int about_share_to = 0x7f08000f;

    /**
     * accessibility_action_clickable_span takes 0x10, ahead of the accessibility_custom_action_
     * block, because 'a' is below 'c' at the first letter after accessibility_.
     */
    public static final int accessibility_action_clickable_span = 0x7f080010;

    /**
     * The thirty-two names from _0 to _31 run from 0x7f080011 to 0x7f080030 in text order, not
     * numeric order. _1 is 0x12, then _10 through _19 take 0x13 to 0x1c, and _2 only comes at
     * 0x1d. A value therefore cannot be computed as 0x7f080011 plus the suffix: for _2 that sum
     * gives 0x13, which belongs to _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f080011;

    public static final int accessibility_custom_action_1 = 0x7f080012;

    public static final int accessibility_custom_action_10 = 0x7f080013;

    public static final int accessibility_custom_action_11 = 0x7f080014;

    public static final int accessibility_custom_action_12 = 0x7f080015;

    public static final int accessibility_custom_action_13 = 0x7f080016;

    public static final int accessibility_custom_action_14 = 0x7f080017;

    public static final int accessibility_custom_action_15 = 0x7f080018;

    public static final int accessibility_custom_action_16 = 0x7f080019;

    public static final int accessibility_custom_action_17 = 0x7f08001a;

    public static final int accessibility_custom_action_18 = 0x7f08001b;

    public static final int accessibility_custom_action_19 = 0x7f08001c;

    public static final int accessibility_custom_action_2 = 0x7f08001d;

    public static final int accessibility_custom_action_20 = 0x7f08001e;

    public static final int accessibility_custom_action_21 = 0x7f08001f;

    public static final int accessibility_custom_action_22 = 0x7f080020;

    public static final int accessibility_custom_action_23 = 0x7f080021;

    public static final int accessibility_custom_action_24 = 0x7f080022;

    public static final int accessibility_custom_action_25 = 0x7f080023;

    public static final int accessibility_custom_action_26 = 0x7f080024;

    public static final int accessibility_custom_action_27 = 0x7f080025;

    public static final int accessibility_custom_action_28 = 0x7f080026;

    public static final int accessibility_custom_action_29 = 0x7f080027;

    public static final int accessibility_custom_action_3 = 0x7f080028;

    public static final int accessibility_custom_action_30 = 0x7f080029;

    public static final int accessibility_custom_action_31 = 0x7f08002a;

    public static final int accessibility_custom_action_4 = 0x7f08002b;

    public static final int accessibility_custom_action_5 = 0x7f08002c;

    public static final int accessibility_custom_action_6 = 0x7f08002d;

    public static final int accessibility_custom_action_7 = 0x7f08002e;

    public static final int accessibility_custom_action_8 = 0x7f08002f;

    public static final int accessibility_custom_action_9 = 0x7f080030;

    /**
     * Sorts ahead of every action_ name because the digit '0' (0x30) is below '_' (0x5f). Its
     * offset is 0x31, so 49 names come before it.
     */
    public static final int action0 = 0x7f080031;

    /**
     * Names of the form action_<first>_to_<second> are spread through the action_ run from 0x32 to
     * 0x7f. They are interleaved with names like action_bar and action_menu_add_folder, since
     * sorting looks only at the characters after action_.
     */
    public static final int action_addMediaFolderFragment_to_addMediaFragment = 0x7f080032;

    public static final int action_addMediaFolderFragment_to_folderFragment = 0x7f080033;

    public static final int action_addMediaFolderFragment_to_mainFragment = 0x7f080034;

    public static final int action_addMediaFragment_to_folderFragment = 0x7f080035;

    public static final int action_addMediaFragment_to_mainFragment = 0x7f080036;

    public static final int action_addMediaFragment_to_mediaDetailFragment = 0x7f080037;

    public static final int action_alertListFragment_to_alertDetailFragment = 0x7f080038;

    /**
     * The seven action_bar names occupy 0x39 to 0x3f and split the _to_ names.
     * action_alertListFragment_to_alertDetailFragment at 0x38 comes just before them, and
     * action_breakInAlertsGuideFragment_to_alertListFragment at 0x40 just after.
     */
    public static final int action_bar = 0x7f080039;

    public static final int action_bar_activity_content = 0x7f08003a;

    public static final int action_bar_container = 0x7f08003b;

    public static final int action_bar_root = 0x7f08003c;

    public static final int action_bar_spinner = 0x7f08003d;

    public static final int action_bar_subtitle = 0x7f08003e;

    public static final int action_bar_title = 0x7f08003f;

    public static final int action_breakInAlertsGuideFragment_to_alertListFragment = 0x7f080040;

    public static final int action_container = 0x7f080041;

    public static final int action_context_bar = 0x7f080042;

    public static final int action_disguiseGuideFragment_to_mainActivity = 0x7f080043;

    public static final int action_divider = 0x7f080044;

    public static final int action_emailSetFragment_to_emailVerifyFragment2 = 0x7f080045;

    /**
     * This name and the next differ only in the trailing b and hold adjacent values, 0x7f080046
     * and 0x7f080047. They look almost alike when read, but as numbers they are distinct.
     */
    public static final int action_fakeAccountGuideFragment_to_passwordSetFragment2 = 0x7f080046;

    public static final int action_fakeAccountGuideFragment_to_passwordSetFragment2b = 0x7f080047;

    public static final int action_folderFragment_to_addMediaFolderFragment = 0x7f080048;

    public static final int action_folderFragment_to_emailSetFragment = 0x7f080049;

    public static final int action_folderFragment_to_emailVerifyFragment2 = 0x7f08004a;

    public static final int action_folderFragment_to_privacyDetailFragment = 0x7f08004b;

    /**
     * Three names share the prefix action_guideFragment_to_password. The one ending
     * passwordFragment (0x4c) sorts before passwordSetFragment (0x4d) because 'F' is below 'S'.
     * The one ending passwordSetFragmentB (0x4e) follows as a longer string with the same start.
     */
    public static final int action_guideFragment_to_passwordFragment = 0x7f08004c;

    public static final int action_guideFragment_to_passwordSetFragment = 0x7f08004d;

    public static final int action_guideFragment_to_passwordSetFragmentB = 0x7f08004e;

    public static final int action_iconGuideFragment_to_disguiseGuideFragment = 0x7f08004f;

    public static final int action_iconGuideFragment_to_mainActivity = 0x7f080050;

    public static final int action_image = 0x7f080051;

    public static final int action_mainFragment_to_aboutFragment = 0x7f080052;

    public static final int action_mainFragment_to_addMediaFolderFragment = 0x7f080053;

    public static final int action_mainFragment_to_breakinGuideFragment = 0x7f080054;

    public static final int action_mainFragment_to_coverSetFragment = 0x7f080055;

    public static final int action_mainFragment_to_emailSetFragment = 0x7f080056;

    public static final int action_mainFragment_to_emailVerifyFragment2 = 0x7f080057;

    public static final int action_mainFragment_to_folderFragment = 0x7f080058;

    public static final int action_mainFragment_to_settingFragment = 0x7f080059;

    public static final int action_mediaDetailFragment_to_mediaInfoFragment = 0x7f08005a;

    /**
     * Thirteen action_menu_ names take 0x5b through 0x67 in one unbroken run. As the fields stand,
     * the numbers 0x7f08005b to 0x7f080067 belong only to these thirteen names.
     */
    public static final int action_menu_add_folder = 0x7f08005b;

    public static final int action_menu_divider = 0x7f08005c;

    public static final int action_menu_edit = 0x7f08005d;

    public static final int action_menu_forgot = 0x7f08005e;

    public static final int action_menu_help = 0x7f08005f;

    public static final int action_menu_import = 0x7f080060;

    public static final int action_menu_presenter = 0x7f080061;

    public static final int action_menu_remove = 0x7f080062;

    public static final int action_menu_rename = 0x7f080063;

    public static final int action_menu_select_all = 0x7f080064;

    public static final int action_menu_set_cover = 0x7f080065;

    public static final int action_menu_show = 0x7f080066;

    public static final int action_menu_sort = 0x7f080067;

    /**
     * action_mode_bar (0x68) sorts after action_menu_sort because at the second letter after
     * action_m, 'o' is above 'e'.
     */
    public static final int action_mode_bar = 0x7f080068;

    public static final int action_mode_bar_stub = 0x7f080069;

    public static final int action_mode_close_button = 0x7f08006a;

    /**
     * Names beginning action_passwordFragment_to_ occupy 0x6b to 0x6e. The
     * action_passwordSetFragmentB_to_ names at 0x6f and 0x70 come ahead of the
     * action_passwordSetFragment_to_ names at 0x71 and 0x72, because after passwordSetFragment the
     * character 'B' (0x42) is below '_' (0x5f).
     */
    public static final int action_passwordFragment_to_emailVerifyFragment = 0x7f08006b;

    public static final int action_passwordFragment_to_iconGuideFragment = 0x7f08006c;

    public static final int action_passwordFragment_to_mainActivity = 0x7f08006d;

    public static final int action_passwordFragment_to_passwordChangeFragment2 = 0x7f08006e;

    public static final int action_passwordSetFragmentB_to_iconGuideFragment = 0x7f08006f;

    public static final int action_passwordSetFragmentB_to_mainActivity = 0x7f080070;

    public static final int action_passwordSetFragment_to_iconGuideFragment = 0x7f080071;

    public static final int action_passwordSetFragment_to_mainActivity = 0x7f080072;

    public static final int action_privacyDetailFragment_to_privacyInfoFragment = 0x7f080073;

    public static final int action_settingFragment_to_fakeAccountGuideFragment = 0x7f080074;

    public static final int action_settingFragment_to_passwordChangeFragment = 0x7f080075;

    /**
     * Five action_splashFragment_to_ names take 0x76 to 0x7a, and three
     * action_storagePermissionFragment_to_ names take 0x7b to 0x7d. Each block is ordered by the
     * text after _to_.
     */
    public static final int action_splashFragment_to_guideFragment = 0x7f080076;

    public static final int action_splashFragment_to_passwordFragment = 0x7f080077;

    public static final int action_splashFragment_to_passwordSetFragment = 0x7f080078;

    public static final int action_splashFragment_to_passwordSetFragmentB = 0x7f080079;

    public static final int action_splashFragment_to_storagePermissionFragment = 0x7f08007a;

    public static final int action_storagePermissionFragment_to_passwordFragment = 0x7f08007b;

    public static final int action_storagePermissionFragment_to_passwordSetFragment = 0x7f08007c;

    public static final int action_storagePermissionFragment_to_passwordSetFragmentB = 0x7f08007d;

    public static final int action_text = 0x7f08007e;

    /**
     * Offset 0x7f, decimal 2131230847. It lands after action_text because at the second letter
     * after action_t, 'o' is above 'e'. It closes the action_ run, since actions (0x80) follows:
     * 's' (0x73) is above '_'.
     */
    public static final int action_to_mainFragment = 0x7f08007f;

    public static final int actions = 0x7f080080;

    public static final int activity_chooser_view_content = 0x7f080081;

    public static final int add = 0x7f080082;

    public static final int addMediaFolderFragment = 0x7f080083;

    public static final int addMediaFragment = 0x7f080084;

    /**
     * add_down at 0x85 and add_up at 0x87 are not adjacent, because add_media_folder_line at 0x86
     * sorts between them ('m' lies between 'd' and 'u'). The same _down/_up naming recurs for
     * create (0xdd, 0xde), name (0x1a4, 0x1a5) and size (0x21c, 0x21d). In those three pairs
     * nothing sorts between, so the _down value is one below the _up value.
     */
    public static final int add_down = 0x7f080085;

    public static final int add_media_folder_line = 0x7f080086;

    public static final int add_up = 0x7f080087;

    /**
     * alertDetailFragment (0x88) and alertListFragment (0x89) precede alertTitle (0x8a) and
     * alert_delete (0x8b). The uppercase letters 'D', 'L' and 'T' all sort below '_'.
     */
    public static final int alertDetailFragment = 0x7f080088;

    public static final int alertListFragment = 0x7f080089;

    public static final int alertTitle = 0x7f08008a;

    public static final int alert_delete = 0x7f08008b;

    public static final int all = 0x7f08008c;

    public static final int always = 0x7f08008d;

    public static final int appbar = 0x7f08008e;

    public static final int async = 0x7f08008f;

    public static final int audio = 0x7f080090;

    public static final int auto = 0x7f080091;

    public static final int back = 0x7f080092;

    public static final int back_btn = 0x7f080093;

    public static final int banner_negative = 0x7f080094;

    public static final int banner_positive = 0x7f080095;

    public static final int barrier = 0x7f080096;

    public static final int battery_and_time = 0x7f080097;

    public static final int beginning = 0x7f080098;

    public static final int blocking = 0x7f080099;

    public static final int bottom = 0x7f08009a;

    public static final int bottom_view = 0x7f08009b;

    public static final int breakInAlertsGuideFragment = 0x7f08009c;

    /**
     * button (0x9d) sorts before buttonPanel (0x9e) because it is a shorter prefix. buttonPanel
     * sorts before the seven button_ names at 0x9f to 0xa5 because 'P' (0x50) is below '_' (0x5f).
     */
    public static final int button = 0x7f08009d;

    public static final int buttonPanel = 0x7f08009e;

    public static final int button_confirm = 0x7f08009f;

    public static final int button_feedback = 0x7f0800a0;

    public static final int button_grant_permissions = 0x7f0800a1;

    public static final int button_positive = 0x7f0800a2;

    public static final int button_rate_us = 0x7f0800a3;

    public static final int button_resend = 0x7f0800a4;

    public static final int button_start_use = 0x7f0800a5;

    public static final int cal = 0x7f0800a6;

    /**
     * Unlike the accessibility_custom_action_ run, these single-digit suffixes sort in numeric
     * order. So cal_n equals 0x7f0800a7 plus n for n from 0 to 9; for example, cal_7 is 0xa7 + 7 =
     * 0xae.
     */
    public static final int cal_0 = 0x7f0800a7;

    public static final int cal_1 = 0x7f0800a8;

    public static final int cal_2 = 0x7f0800a9;

    public static final int cal_3 = 0x7f0800aa;

    public static final int cal_4 = 0x7f0800ab;

    public static final int cal_5 = 0x7f0800ac;

    public static final int cal_6 = 0x7f0800ad;

    public static final int cal_7 = 0x7f0800ae;

    public static final int cal_8 = 0x7f0800af;

    public static final int cal_9 = 0x7f0800b0;

    /**
     * The remaining cal_ names (0xb1 to 0xbe) are ordered by their words: cal_clear, cal_decimal
     * and cal_del come first and cal_view comes last. Because of this, cal_formula (0xb6) and
     * cal_result (0xbd) are not neighbours.
     */
    public static final int cal_clear = 0x7f0800b1;

    public static final int cal_decimal = 0x7f0800b2;

    public static final int cal_del = 0x7f0800b3;

    public static final int cal_divide = 0x7f0800b4;

    public static final int cal_equals = 0x7f0800b5;

    public static final int cal_formula = 0x7f0800b6;

    public static final int cal_icon = 0x7f0800b7;

    public static final int cal_minus = 0x7f0800b8;

    public static final int cal_multiply = 0x7f0800b9;

    public static final int cal_pad = 0x7f0800ba;

    public static final int cal_percent = 0x7f0800bb;

    public static final int cal_plus = 0x7f0800bc;

    public static final int cal_result = 0x7f0800bd;

    public static final int cal_view = 0x7f0800be;

    public static final int camera = 0x7f0800bf;

    public static final int cancel_action = 0x7f0800c0;

    public static final int cc = 0x7f0800c1;

    public static final int center = 0x7f0800c2;

    public static final int center_horizontal = 0x7f0800c3;

    public static final int center_vertical = 0x7f0800c4;

    public static final int chains = 0x7f0800c5;

    /**
     * checkbox (0xc6) sorts before its five longer checkbox_ names at 0xc7 to 0xcb. checked (0xcc)
     * comes after all of them because at the sixth letter 'e' is above 'b'.
     */
    public static final int checkbox = 0x7f0800c6;

    public static final int checkbox_add_media_folder = 0x7f0800c7;

    public static final int checkbox_alert = 0x7f0800c8;

    public static final int checkbox_gallery = 0x7f0800c9;

    public static final int checkbox_go_home = 0x7f0800ca;

    public static final int checkbox_lock_again = 0x7f0800cb;

    public static final int checked = 0x7f0800cc;

    public static final int chronometer = 0x7f0800cd;

    /**
     * Three names end in VolumeBrightness, and they land far apart because they sort by their
     * opening letters. This one is at 0xce, ivVolumeBrightness at 0x172 and pbVolumeBrightness at
     * 0x1c9.
     */
    public static final int clVolumeBrightness = 0x7f0800ce;

    public static final int clip_horizontal = 0x7f0800cf;

    public static final int clip_vertical = 0x7f0800d0;

    public static final int collapseActionView = 0x7f0800d1;

    public static final int collapsingToolbarLayout = 0x7f0800d2;

    public static final int container = 0x7f0800d3;

    public static final int content = 0x7f0800d4;

    public static final int contentPanel = 0x7f0800d5;

    public static final int continuous = 0x7f0800d6;

    public static final int control_layout = 0x7f0800d7;

    public static final int controller_tis = 0x7f0800d8;

    public static final int controller_tis_layout = 0x7f0800d9;

    public static final int coordinator = 0x7f0800da;

    public static final int coverSetFragment = 0x7f0800db;

    public static final int cover_icon = 0x7f0800dc;

    public static final int create_down = 0x7f0800dd;

    public static final int create_up = 0x7f0800de;

    public static final int custom = 0x7f0800df;

    public static final int customPanel = 0x7f0800e0;

    public static final int cut = 0x7f0800e1;

    /**
     * The damaku_ names (0xe2 to 0xe6) and the danmaku_ names (0xe7 to 0xee) form two separate
     * blocks. The prefixes part at the third letter, where 'm' (0x6d) is below 'n' (0x6e).
     */
    public static final int damaku_botton_guide_layout = 0x7f0800e2;

    public static final int damaku_et = 0x7f0800e3;

    public static final int damaku_et_view = 0x7f0800e4;

    public static final int damaku_input_guide_layout = 0x7f0800e5;

    public static final int damaku_send = 0x7f0800e6;

    public static final int danmaku_botton_guide_img = 0x7f0800e7;

    public static final int danmaku_btn = 0x7f0800e8;

    public static final int danmaku_input = 0x7f0800e9;

    public static final int danmaku_input_guide_img = 0x7f0800ea;

    public static final int danmaku_tips = 0x7f0800eb;

    public static final int danmaku_tips_cancle = 0x7f0800ec;

    public static final int danmaku_tips_close = 0x7f0800ed;

    public static final int danmaku_view = 0x7f0800ee;

    public static final int decor_content_parent = 0x7f0800ef;

    public static final int defaultStrategy = 0x7f0800f0;

    public static final int default_activity_button = 0x7f0800f1;

    public static final int description = 0x7f0800f2;

    public static final int design_bottom_sheet = 0x7f0800f3;

    public static final int design_menu_item_action_area = 0x7f0800f4;

    public static final int design_menu_item_action_area_stub = 0x7f0800f5;

    public static final int design_menu_item_text = 0x7f0800f6;

    public static final int design_navigation_view = 0x7f0800f7;

    /**
     * Thirteen dialog_ names run from 0xf8 to 0x104. dialog_negative at 0x7f0800ff (2131230975)
     * and dialog_positive at 0x7f080100 (2131230976) differ by one, even though the hex carries
     * into a new digit.
     */
    public static final int dialog_button = 0x7f0800f8;

    public static final int dialog_checkbox = 0x7f0800f9;

    public static final int dialog_content = 0x7f0800fa;

    public static final int dialog_icon_done = 0x7f0800fb;

    public static final int dialog_info = 0x7f0800fc;

    public static final int dialog_input = 0x7f0800fd;

    public static final int dialog_line = 0x7f0800fe;

    public static final int dialog_negative = 0x7f0800ff;

    public static final int dialog_positive = 0x7f080100;

    public static final int dialog_progress = 0x7f080101;

    public static final int dialog_title = 0x7f080102;

    public static final int dialog_title_done = 0x7f080103;

    public static final int dialog_v_line = 0x7f080104;

    public static final int dimensions = 0x7f080105;

    public static final int direct = 0x7f080106;

    public static final int disableHome = 0x7f080107;

    public static final int disguiseGuideFragment = 0x7f080108;

    public static final int divide_line = 0x7f080109;

    public static final int down = 0x7f08010a;

    public static final int drawer_layout = 0x7f08010b;

    public static final int duration = 0x7f08010c;

    public static final int edit_email = 0x7f08010d;

    public static final int edit_password = 0x7f08010e;

    public static final int edit_query = 0x7f08010f;

    public static final int edit_verify_code = 0x7f080110;

    /**
     * emailSetFragment, emailVerifyFragment and emailVerifyFragment2 hold 0x111, 0x112 and 0x113.
     * The name with the trailing 2 is a separate field with its own value, so mixing the two
     * spellings gives a different number rather than a compile error.
     */
    public static final int emailSetFragment = 0x7f080111;

    public static final int emailVerifyFragment = 0x7f080112;

    public static final int emailVerifyFragment2 = 0x7f080113;

    public static final int end = 0x7f080114;

    public static final int end_padder = 0x7f080115;

    public static final int enterAlways = 0x7f080116;

    public static final int enterAlwaysCollapsed = 0x7f080117;

    public static final int exitUntilCollapsed = 0x7f080118;

    public static final int expand_activities_button = 0x7f080119;

    public static final int expanded_menu = 0x7f08011a;

    /**
     * The five fa_button_ names (0x11b to 0x11f) come before fab_guide and fab_label (0x120,
     * 0x121) because '_' (0x5f) is below 'b' (0x62) at the third character.
     */
    public static final int fa_button_add = 0x7f08011b;

    public static final int fa_button_add_folder = 0x7f08011c;

    public static final int fa_button_add_pic = 0x7f08011d;

    public static final int fa_button_add_video = 0x7f08011e;

    public static final int fa_button_camera = 0x7f08011f;

    public static final int fab_guide = 0x7f080120;

    public static final int fab_label = 0x7f080121;

    public static final int fakeAccountGuideFragment = 0x7f080122;

    public static final int fill = 0x7f080123;

    public static final int fill_horizontal = 0x7f080124;

    public static final int fill_vertical = 0x7f080125;

    public static final int filled = 0x7f080126;

    public static final int finger_touch = 0x7f080127;

    public static final int fixed = 0x7f080128;

    /**
     * Offset 0x129, so 297 names sort ahead of it; decimal 2131231017. The three folder_ names
     * follow at 0x12a to 0x12c, since 'F' is below '_'.
     */
    public static final int folderFragment = 0x7f080129;

    public static final int folder_add = 0x7f08012a;

    public static final int folder_cover = 0x7f08012b;

    public static final int folder_title = 0x7f08012c;

    public static final int forever = 0x7f08012d;

    public static final int fragment_container_view_tag = 0x7f08012e;

    public static final int front = 0x7f08012f;

    public static final int gallery_delete = 0x7f080130;

    public static final int gallery_line = 0x7f080131;

    public static final int gallery_unhide = 0x7f080132;

    public static final int ghost_view = 0x7f080133;

    public static final int glide_custom_view_target_tag = 0x7f080134;

    public static final int glide_tag_id = 0x7f080135;

    public static final int gone = 0x7f080136;

    public static final int group_divider = 0x7f080137;

    public static final int groups = 0x7f080138;

    public static final int guideFragment = 0x7f080139;

    public static final int has_played = 0x7f08013a;

    public static final int hierarchy = 0x7f08013b;

    public static final int home = 0x7f08013c;

    public static final int homeAsUp = 0x7f08013d;

    public static final int icon = 0x7f08013e;

    public static final int iconGuideFragment = 0x7f08013f;

    public static final int icon_group = 0x7f080140;

    public static final int ifRoom = 0x7f080141;

    /**
     * The bare word comes first because it is a prefix of every image_ name after it. Together
     * they form the longest run outside text_: 25 fields from 0x142 to image_sdcard_flag at 0x15a.
     */
    public static final int image = 0x7f080142;

    public static final int image_add_media_cover = 0x7f080143;

    public static final int image_add_media_folder_cover = 0x7f080144;

    public static final int image_add_media_select_mark = 0x7f080145;

    public static final int image_add_media_view = 0x7f080146;

    public static final int image_alert = 0x7f080147;

    public static final int image_alert_badge = 0x7f080148;

    public static final int image_break_in_alert = 0x7f080149;

    public static final int image_cover_set_cover = 0x7f08014a;

    public static final int image_cover_set_select_mark = 0x7f08014b;

    public static final int image_folder_cover = 0x7f08014c;

    public static final int image_forget_pw = 0x7f08014d;

    public static final int image_gallery_cover = 0x7f08014e;

    public static final int image_icon = 0x7f08014f;

    public static final int image_import = 0x7f080150;

    public static final int image_logo = 0x7f080151;

    public static final int image_main_cover = 0x7f080152;

    public static final int image_main_more = 0x7f080153;

    public static final int image_media_info = 0x7f080154;

    public static final int image_permission = 0x7f080155;

    public static final int image_photo = 0x7f080156;

    public static final int image_privacy_delete = 0x7f080157;

    public static final int image_privacy_info = 0x7f080158;

    public static final int image_privacy_unhide = 0x7f080159;

    public static final int image_sdcard_flag = 0x7f08015a;

    public static final int img_guide = 0x7f08015b;

    public static final int info = 0x7f08015c;

    /**
     * Each info_..._key name is followed directly by its info_..._value name, so as the fields
     * stand, the value id is the key id plus one: info_add_time is 0x15d and 0x15e, info_size is
     * 0x16a and 0x16b. info_show (0x169) sits between info_path_value and info_size_key, so the
     * run is not made only of pairs.
     */
    public static final int info_add_time_key = 0x7f08015d;

    public static final int info_add_time_value = 0x7f08015e;

    public static final int info_create_time_key = 0x7f08015f;

    public static final int info_create_time_value = 0x7f080160;

    public static final int info_duration_key = 0x7f080161;

    public static final int info_duration_value = 0x7f080162;

    public static final int info_name_key = 0x7f080163;

    public static final int info_name_value = 0x7f080164;

    public static final int info_ori_path_key = 0x7f080165;

    public static final int info_ori_path_value = 0x7f080166;

    public static final int info_path_key = 0x7f080167;

    public static final int info_path_value = 0x7f080168;

    public static final int info_show = 0x7f080169;

    public static final int info_size_key = 0x7f08016a;

    public static final int info_size_value = 0x7f08016b;

    public static final int inputExtractAccessories = 0x7f08016c;

    public static final int inputExtractAction = 0x7f08016d;

    public static final int invisible = 0x7f08016e;

    public static final int isexpand = 0x7f08016f;

    public static final int italic = 0x7f080170;

    public static final int item_touch_helper_previous_elevation = 0x7f080171;

    public static final int ivVolumeBrightness = 0x7f080172;

    public static final int labeled = 0x7f080173;

    public static final int largeLabel = 0x7f080174;

    public static final int layout = 0x7f080175;

    public static final int layout_bottom_rect = 0x7f080176;

    public static final int layout_container = 0x7f080177;

    public static final int layout_create_fake_account = 0x7f080178;

    public static final int layout_edit = 0x7f080179;

    public static final int layout_indicator = 0x7f08017a;

    public static final int layout_keyboard = 0x7f08017b;

    public static final int layout_view_alerts = 0x7f08017c;

    /**
     * Side and edge names are scattered across the whole range by spelling alone: bottom 0x9a, end
     * 0x114, left 0x17d, right 0x1f5, start 0x230, top 0x28d. No numeric relation between them
     * follows from the code.
     */
    public static final int left = 0x7f08017d;

    public static final int line = 0x7f08017e;

    public static final int line1 = 0x7f08017f;

    public static final int line3 = 0x7f080180;

    public static final int line_banner = 0x7f080181;

    public static final int listMode = 0x7f080182;

    public static final int list_item = 0x7f080183;

    public static final int load_more_load_end_view = 0x7f080184;

    public static final int load_more_load_fail_view = 0x7f080185;

    public static final int load_more_loading_view = 0x7f080186;

    public static final int loading_layout = 0x7f080187;

    public static final int loading_progress = 0x7f080188;

    public static final int loading_text = 0x7f080189;

    public static final int local_photo = 0x7f08018a;

    public static final int local_video = 0x7f08018b;

    public static final int location = 0x7f08018c;

    public static final int lock = 0x7f08018d;

    public static final int lvVideo = 0x7f08018e;

    /**
     * main (0x18f) precedes mainActivity (0x190), mainFragment (0x191) and main_nav_host_fragment
     * (0x192). The bare word is a prefix of the rest, 'A' is below 'F', and both uppercase letters
     * are below '_'. mainFragment is 2131231121 in decimal.
     */
    public static final int main = 0x7f08018f;

    public static final int mainActivity = 0x7f080190;

    public static final int mainFragment = 0x7f080191;

    public static final int main_nav_host_fragment = 0x7f080192;

    public static final int marquee = 0x7f080193;

    public static final int masked = 0x7f080194;

    public static final int mediaDetailFragment = 0x7f080195;

    public static final int mediaInfoFragment = 0x7f080196;

    public static final int media_actions = 0x7f080197;

    public static final int meme_img = 0x7f080198;

    public static final int meme_layout = 0x7f080199;

    public static final int meme_tis = 0x7f08019a;

    public static final int meme_tis_layout = 0x7f08019b;

    public static final int message = 0x7f08019c;

    public static final int middle = 0x7f08019d;

    public static final int mini = 0x7f08019e;

    public static final int mtrl_child_content_container = 0x7f08019f;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0801a0;

    public static final int multiply = 0x7f0801a1;

    public static final int music = 0x7f0801a2;

    public static final int my_container = 0x7f0801a3;

    public static final int name_down = 0x7f0801a4;

    public static final int name_up = 0x7f0801a5;

    /**
     * The eight nav_ names occupy 0x1a6 to 0x1ad. nav_break_in_alerts (0x1a7) comes right before
     * nav_break_in_alerts_indicate (0x1a8) because it is a prefix of it.
     */
    public static final int nav_about = 0x7f0801a6;

    public static final int nav_break_in_alerts = 0x7f0801a7;

    public static final int nav_break_in_alerts_indicate = 0x7f0801a8;

    public static final int nav_controller_view_tag = 0x7f0801a9;

    public static final int nav_host_fragment_container = 0x7f0801aa;

    public static final int nav_setting = 0x7f0801ab;

    public static final int nav_share = 0x7f0801ac;

    public static final int nav_view = 0x7f0801ad;

    public static final int navigation_header_container = 0x7f0801ae;

    public static final int never = 0x7f0801af;

    public static final int next_btn = 0x7f0801b0;

    public static final int no_network_view = 0x7f0801b1;

    /**
     * nonExistent (0x1b2) sorts ahead of none (0x1b3) because at the fourth character uppercase
     * 'E' (0x45) is below lowercase 'e' (0x65).
     */
    public static final int nonExistent = 0x7f0801b2;

    public static final int none = 0x7f0801b3;

    public static final int normal = 0x7f0801b4;

    public static final int notification_background = 0x7f0801b5;

    public static final int notification_main_column = 0x7f0801b6;

    public static final int notification_main_column_container = 0x7f0801b7;

    /**
     * off (0x1b8) precedes on (0x1b9) since 'f' is below 'n'. on precedes on_off (0x1ba) because
     * it is a prefix of it.
     */
    public static final int off = 0x7f0801b8;

    public static final int on = 0x7f0801b9;

    public static final int on_off = 0x7f0801ba;

    public static final int orientation = 0x7f0801bb;

    public static final int outline = 0x7f0801bc;

    public static final int packed = 0x7f0801bd;

    public static final int parallax = 0x7f0801be;

    public static final int parent = 0x7f0801bf;

    public static final int parentPanel = 0x7f0801c0;

    public static final int parent_matrix = 0x7f0801c1;

    /**
     * The password fragment names run from 0x1c2 to 0x1c8, and their suffixes are ordered by
     * character code. passwordSetFragment is 0x1c5, passwordSetFragment2 is 0x1c6,
     * passwordSetFragment2B is 0x1c7, and passwordSetFragmentB comes last at 0x1c8, because the
     * digit '2' (0x32) is below 'B' (0x42).
     */
    public static final int passwordChangeFragment = 0x7f0801c2;

    public static final int passwordChangeFragment2 = 0x7f0801c3;

    public static final int passwordFragment = 0x7f0801c4;

    public static final int passwordSetFragment = 0x7f0801c5;

    public static final int passwordSetFragment2 = 0x7f0801c6;

    public static final int passwordSetFragment2B = 0x7f0801c7;

    public static final int passwordSetFragmentB = 0x7f0801c8;

    public static final int pbVolumeBrightness = 0x7f0801c9;

    public static final int percent = 0x7f0801ca;

    public static final int pin = 0x7f0801cb;

    public static final int play_btn = 0x7f0801cc;

    /**
     * The player_fast_backward_ block holds ten names at 0x1cd to 0x1d6. The player_fast_forward_
     * block holds ten names with the same endings at 0x1d7 to 0x1e0. So, as the fields stand, each
     * forward id is the matching backward id plus ten; click_img1 is 0x1cd in one block and 0x1d7
     * in the other.
     */
    public static final int player_fast_backward_click_img1 = 0x7f0801cd;

    public static final int player_fast_backward_click_img2 = 0x7f0801ce;

    public static final int player_fast_backward_click_img3 = 0x7f0801cf;

    public static final int player_fast_backward_click_layout = 0x7f0801d0;

    public static final int player_fast_backward_ripple = 0x7f0801d1;

    public static final int player_fast_backward_title_img1 = 0x7f0801d2;

    public static final int player_fast_backward_title_img2 = 0x7f0801d3;

    public static final int player_fast_backward_title_img3 = 0x7f0801d4;

    public static final int player_fast_backward_title_layout = 0x7f0801d5;

    public static final int player_fast_backward_tx = 0x7f0801d6;

    public static final int player_fast_forward_click_img1 = 0x7f0801d7;

    public static final int player_fast_forward_click_img2 = 0x7f0801d8;

    public static final int player_fast_forward_click_img3 = 0x7f0801d9;

    public static final int player_fast_forward_click_layout = 0x7f0801da;

    public static final int player_fast_forward_ripple = 0x7f0801db;

    public static final int player_fast_forward_title_img1 = 0x7f0801dc;

    public static final int player_fast_forward_title_img2 = 0x7f0801dd;

    public static final int player_fast_forward_title_img3 = 0x7f0801de;

    public static final int player_fast_forward_title_layout = 0x7f0801df;

    public static final int player_fast_forward_tx = 0x7f0801e0;

    /**
     * The four player_fast_ward_ names (0x1e1 to 0x1e4) follow both other player_fast_ blocks
     * because 'w' sorts above 'b' and 'f'.
     */
    public static final int player_fast_ward_click_layout = 0x7f0801e1;

    public static final int player_fast_ward_layout = 0x7f0801e2;

    public static final int player_fast_ward_title_layout = 0x7f0801e3;

    public static final int player_fast_ward_title_tx = 0x7f0801e4;

    public static final int player_gesture_guide_view = 0x7f0801e5;

    public static final int player_title = 0x7f0801e6;

    public static final int player_video_container = 0x7f0801e7;

    public static final int previous_btn = 0x7f0801e8;

    public static final int privacyDetailFragment = 0x7f0801e9;

    public static final int privacyInfoFragment = 0x7f0801ea;

    public static final int progress_circular = 0x7f0801eb;

    public static final int progress_horizontal = 0x7f0801ec;

    public static final int radio = 0x7f0801ed;

    public static final int radio_button_delete = 0x7f0801ee;

    public static final int radio_button_unhide = 0x7f0801ef;

    public static final int radio_media_select = 0x7f0801f0;

    /**
     * recyclerView (0x1f1) and recycler_view (0x1f2) are different identifiers with different
     * values, because Java names are case- and underscore-sensitive. Using one where the other was
     * meant yields a different number, not a compile error.
     */
    public static final int recyclerView = 0x7f0801f1;

    public static final int recycler_view = 0x7f0801f2;

    public static final int recycler_view_gallery = 0x7f0801f3;

    public static final int recycler_view_main = 0x7f0801f4;

    public static final int right = 0x7f0801f5;

    public static final int right_icon = 0x7f0801f6;

    public static final int right_layout = 0x7f0801f7;

    public static final int right_side = 0x7f0801f8;

    public static final int save_image_matrix = 0x7f0801f9;

    public static final int save_non_transition_alpha = 0x7f0801fa;

    public static final int save_scale_type = 0x7f0801fb;

    public static final int scale_button = 0x7f0801fc;

    public static final int screen = 0x7f0801fd;

    /**
     * Among the scroll names, scrollView (0x201), scrollable (0x202) and scrollview (0x203) show
     * case ordering at work. Uppercase 'V' sorts before every lowercase letter, so scrollable
     * lands between the two spellings of view.
     */
    public static final int scroll = 0x7f0801fe;

    public static final int scrollIndicatorDown = 0x7f0801ff;

    public static final int scrollIndicatorUp = 0x7f080200;

    public static final int scrollView = 0x7f080201;

    public static final int scrollable = 0x7f080202;

    public static final int scrollview = 0x7f080203;

    /**
     * Ten search_ names fill 0x204 to 0x20d in word order, from search_badge to search_voice_btn.
     */
    public static final int search_badge = 0x7f080204;

    public static final int search_bar = 0x7f080205;

    public static final int search_button = 0x7f080206;

    public static final int search_close_btn = 0x7f080207;

    public static final int search_edit_frame = 0x7f080208;

    public static final int search_go_btn = 0x7f080209;

    public static final int search_mag_icon = 0x7f08020a;

    public static final int search_plate = 0x7f08020b;

    public static final int search_src_text = 0x7f08020c;

    public static final int search_voice_btn = 0x7f08020d;

    public static final int seekbar = 0x7f08020e;

    public static final int select_dialog_listview = 0x7f08020f;

    public static final int select_img = 0x7f080210;

    public static final int selected = 0x7f080211;

    public static final int settingFragment = 0x7f080212;

    public static final int setting_line = 0x7f080213;

    public static final int setting_line1 = 0x7f080214;

    public static final int setting_title = 0x7f080215;

    public static final int shadow_view = 0x7f080216;

    public static final int share = 0x7f080217;

    public static final int shortcut = 0x7f080218;

    public static final int showCustom = 0x7f080219;

    public static final int showHome = 0x7f08021a;

    public static final int showTitle = 0x7f08021b;

    public static final int size_down = 0x7f08021c;

    public static final int size_up = 0x7f08021d;

    public static final int smallLabel = 0x7f08021e;

    public static final int snackbar_action = 0x7f08021f;

    public static final int snackbar_text = 0x7f080220;

    public static final int snap = 0x7f080221;

    public static final int snapMargins = 0x7f080222;

    public static final int space = 0x7f080223;

    public static final int spacer = 0x7f080224;

    public static final int speed_bar = 0x7f080225;

    /**
     * splashFragment (0x226) comes before splash_icon and splash_name (0x227, 0x228) because 'F'
     * is below '_'. Likewise, start (0x230) precedes start_nav_host_fragment (0x231) because it is
     * a prefix of it.
     */
    public static final int splashFragment = 0x7f080226;

    public static final int splash_icon = 0x7f080227;

    public static final int splash_name = 0x7f080228;

    public static final int split_action_bar = 0x7f080229;

    public static final int spread = 0x7f08022a;

    public static final int spread_inside = 0x7f08022b;

    public static final int src_atop = 0x7f08022c;

    public static final int src_in = 0x7f08022d;

    public static final int src_over = 0x7f08022e;

    public static final int standard = 0x7f08022f;

    public static final int start = 0x7f080230;

    public static final int start_nav_host_fragment = 0x7f080231;

    public static final int status_bar_latest_event_content = 0x7f080232;

    public static final int storage = 0x7f080233;

    public static final int storagePermissionFragment = 0x7f080234;

    public static final int stretch = 0x7f080235;

    public static final int submenuarrow = 0x7f080236;

    public static final int submit_area = 0x7f080237;

    public static final int subtitle_layout = 0x7f080238;

    public static final int subtitle_list = 0x7f080239;

    public static final int swipeLayout = 0x7f08023a;

    public static final int tabMode = 0x7f08023b;

    /**
     * The eight tag_ names run from 0x23c to 0x243, ordered by the words after tag_.
     */
    public static final int tag_accessibility_actions = 0x7f08023c;

    public static final int tag_accessibility_clickable_spans = 0x7f08023d;

    public static final int tag_accessibility_heading = 0x7f08023e;

    public static final int tag_accessibility_pane_title = 0x7f08023f;

    public static final int tag_screen_reader_focusable = 0x7f080240;

    public static final int tag_transition_group = 0x7f080241;

    public static final int tag_unhandled_key_event_manager = 0x7f080242;

    public static final int tag_unhandled_key_listeners = 0x7f080243;

    /**
     * text (0x244) comes first, then text2 (0x245), then the two textSpacer names and textStart
     * (0x246 to 0x248), and only then text_account (0x249). The digit '2' is below every uppercase
     * letter, and uppercase 'S' is below '_'.
     */
    public static final int text = 0x7f080244;

    public static final int text2 = 0x7f080245;

    public static final int textSpacerNoButtons = 0x7f080246;

    public static final int textSpacerNoTitle = 0x7f080247;

    public static final int textStart = 0x7f080248;

    /**
     * The text_ run is the largest group: 58 names from 0x249 to 0x282. The textinput_ names
     * follow it at 0x283 because '_' (0x5f) is below 'i' (0x69).
     */
    public static final int text_account = 0x7f080249;

    public static final int text_account_tips = 0x7f08024a;

    public static final int text_add = 0x7f08024b;

    public static final int text_add_media_folder_count = 0x7f08024c;

    public static final int text_add_media_folder_title = 0x7f08024d;

    public static final int text_add_media_play_length = 0x7f08024e;

    public static final int text_break_in_alert_title = 0x7f08024f;

    public static final int text_break_in_alerts = 0x7f080250;

    public static final int text_change_account = 0x7f080251;

    public static final int text_cover_set_play_length = 0x7f080252;

    public static final int text_create = 0x7f080253;

    public static final int text_create_fake_account = 0x7f080254;

    public static final int text_delete = 0x7f080255;

    public static final int text_email_set_title = 0x7f080256;

    public static final int text_email_verify_title = 0x7f080257;

    public static final int text_enter_by_gmail = 0x7f080258;

    public static final int text_event_count = 0x7f080259;

    public static final int text_fab_guide_tip = 0x7f08025a;

    public static final int text_fake_account = 0x7f08025b;

    public static final int text_fake_account_tip = 0x7f08025c;

    public static final int text_forget_pw_guide_tip = 0x7f08025d;

    public static final int text_gallery_duration = 0x7f08025e;

    public static final int text_gallery_info = 0x7f08025f;

    public static final int text_gallery_size = 0x7f080260;

    public static final int text_gallery_time = 0x7f080261;

    public static final int text_gallery_title = 0x7f080262;

    public static final int text_go_home_screen = 0x7f080263;

    public static final int text_guide_content = 0x7f080264;

    public static final int text_guide_title = 0x7f080265;

    public static final int text_import_tips = 0x7f080266;

    public static final int text_input_error = 0x7f080267;

    public static final int text_input_password_toggle = 0x7f080268;

    public static final int text_lock_again = 0x7f080269;

    public static final int text_long_press_tip = 0x7f08026a;

    public static final int text_main_count = 0x7f08026b;

    public static final int text_main_name = 0x7f08026c;

    public static final int text_media_info = 0x7f08026d;

    public static final int text_media_page = 0x7f08026e;

    public static final int text_media_select = 0x7f08026f;

    public static final int text_name = 0x7f080270;

    public static final int text_not_get_code = 0x7f080271;

    public static final int text_number = 0x7f080272;

    public static final int text_password = 0x7f080273;

    public static final int text_password_title = 0x7f080274;

    public static final int text_permission_tips = 0x7f080275;

    public static final int text_permission_tips_title = 0x7f080276;

    public static final int text_photo_count = 0x7f080277;

    public static final int text_process_info = 0x7f080278;

    public static final int text_progress = 0x7f080279;

    public static final int text_record_time = 0x7f08027a;

    public static final int text_setting_change_password = 0x7f08027b;

    public static final int text_size = 0x7f08027c;

    public static final int text_skip = 0x7f08027d;

    public static final int text_title = 0x7f08027e;

    public static final int text_unhide = 0x7f08027f;

    public static final int text_version = 0x7f080280;

    public static final int text_video_count = 0x7f080281;

    public static final int text_view_alerts = 0x7f080282;

    public static final int textinput_counter = 0x7f080283;

    public static final int textinput_error = 0x7f080284;

    public static final int textinput_helper_text = 0x7f080285;

    public static final int time = 0x7f080286;

    public static final int title = 0x7f080287;

    public static final int titleDividerNoCustom = 0x7f080288;

    public static final int title_part = 0x7f080289;

    public static final int title_template = 0x7f08028a;

    /**
     * tool_bar (0x28b) sorts before toolbar (0x28c) because '_' (0x5f) is below 'b' (0x62). This
     * is the opposite of recyclerView, where an uppercase letter beats the underscore.
     */
    public static final int tool_bar = 0x7f08028b;

    public static final int toolbar = 0x7f08028c;

    public static final int top = 0x7f08028d;

    public static final int topPanel = 0x7f08028e;

    public static final int torch = 0x7f08028f;

    public static final int touch_outside = 0x7f080290;

    public static final int transition_current_scene = 0x7f080291;

    public static final int transition_layout_save = 0x7f080292;

    public static final int transition_position = 0x7f080293;

    public static final int transition_scene_layoutid_cache = 0x7f080294;

    public static final int transition_transform = 0x7f080295;

    /**
     * The five tv names with a capital letter after tv (0x296 to 0x29a) sort ahead of tv_prompt
     * (0x29b) because every uppercase letter is below '_'.
     */
    public static final int tvBrightness = 0x7f080296;

    public static final int tvMsg = 0x7f080297;

    public static final int tvNo = 0x7f080298;

    public static final int tvTitle = 0x7f080299;

    public static final int tvVolume = 0x7f08029a;

    public static final int tv_prompt = 0x7f08029b;

    /**
     * unchecked (0x29c) and checked (0xcc) are unrelated numbers; neither can be derived from the
     * other.
     */
    public static final int unchecked = 0x7f08029c;

    public static final int uniform = 0x7f08029d;

    public static final int unlabeled = 0x7f08029e;

    public static final int up = 0x7f08029f;

    public static final int useLogo = 0x7f0802a0;

    public static final int v_line = 0x7f0802a1;

    public static final int video = 0x7f0802a2;

    public static final int video_list = 0x7f0802a3;

    public static final int view_offset_helper = 0x7f0802a4;

    public static final int view_pager = 0x7f0802a5;

    public static final int view_stub = 0x7f0802a6;

    public static final int viewpager_guide = 0x7f0802a7;

    /**
     * visible (0x2a8) comes right before visible_removing_fragment_view_tag (0x2a9) because it is
     * a prefix of that name.
     */
    public static final int visible = 0x7f0802a8;

    public static final int visible_removing_fragment_view_tag = 0x7f0802a9;

    public static final int withText = 0x7f0802aa;

    public static final int wrap = 0x7f0802ab;

    /**
     * Highest value. Offset 0x2ac is 684, so with the first field at offset 0 and a step of one,
     * the class holds 685 fields; in decimal this value is 2131231404. Inserting a name earlier in
     * text order while keeping the one-step pattern would shift this and every later value by one.
     */
    public static final int wrap_content = 0x7f0802ac;

}
