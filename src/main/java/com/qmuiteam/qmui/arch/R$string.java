/*
 * Holds one public int constant for each named string resource, and other code reads these as
 * static fields by name. The class has no methods and no mutable state, so its fields can be read
 * in any order. Every value is a constant expression, which makes each field a Java constant
 * variable that is copied into the code that reads it.
 */
package com.qmuiteam.qmui.arch;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated. Static field access is the only way it is used.
 */
public final class R$string {
    /**
     * Across the whole list, values strictly increase in declaration order, which matches the
     * alphabetical order of the names. No two fields share a value, so an id can be mapped back to
     * exactly one name here.
     */
    public static final int abc_action_bar_home_description = 0x7f110019;
    public static final int abc_action_bar_up_description = 0x7f11001a;
    public static final int abc_action_menu_overflow_description = 0x7f11001b;
    public static final int abc_action_mode_done = 0x7f11001c;
    public static final int abc_activity_chooser_view_see_all = 0x7f11001d;
    public static final int abc_activitychooserview_choose_application = 0x7f11001e;
    public static final int abc_capital_off = 0x7f11001f;
    public static final int abc_capital_on = 0x7f110020;
    public static final int abc_menu_alt_shortcut_label = 0x7f110021;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110022;
    public static final int abc_menu_delete_shortcut_label = 0x7f110023;
    public static final int abc_menu_enter_shortcut_label = 0x7f110024;
    public static final int abc_menu_function_shortcut_label = 0x7f110025;
    public static final int abc_menu_meta_shortcut_label = 0x7f110026;
    public static final int abc_menu_shift_shortcut_label = 0x7f110027;
    public static final int abc_menu_space_shortcut_label = 0x7f110028;
    public static final int abc_menu_sym_shortcut_label = 0x7f110029;
    public static final int abc_prepend_shortcut_label = 0x7f11002a;
    public static final int abc_search_hint = 0x7f11002b;
    public static final int abc_searchview_description_clear = 0x7f11002c;
    public static final int abc_searchview_description_query = 0x7f11002d;
    public static final int abc_searchview_description_search = 0x7f11002e;
    public static final int abc_searchview_description_submit = 0x7f11002f;
    public static final int abc_searchview_description_voice = 0x7f110030;
    public static final int abc_shareactionprovider_share_with = 0x7f110031;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110032;
    public static final int abc_toolbar_collapse_description = 0x7f110033;
    /**
     * The values are not contiguous. For example, abc_toolbar_collapse_description is 0x7f110033
     * and the next field is 0x7f110059. Code must therefore never derive one id by adding an
     * offset to another. Each id should be read through its own field.
     */
    public static final int app_name = 0x7f110059;
    public static final int appbar_scrolling_view_behavior = 0x7f11005a;
    /**
     * This field shows that a gap can be a single step: 0x7f11005a is followed by 0x7f11005c. Even
     * neighbouring names cannot be assumed to differ by exactly one.
     */
    public static final int bottom_sheet_behavior = 0x7f11005c;
    public static final int character_counter_content_description = 0x7f110064;
    public static final int character_counter_overflowed_content_description = 0x7f110065;
    public static final int character_counter_pattern = 0x7f110066;
    public static final int chip_text = 0x7f110068;
    public static final int clear_text_end_icon_content_description = 0x7f110069;
    public static final int error_icon_content_description = 0x7f110075;
    public static final int exposed_dropdown_menu_content_description = 0x7f110076;
    public static final int fab_transformation_scrim_behavior = 0x7f110077;
    public static final int fab_transformation_sheet_behavior = 0x7f110078;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110079;
    public static final int icon_content_description = 0x7f110081;
    /**
     * The mtrl_ fields mostly run one step apart, but 0x7f1100a4 jumps to 0x7f1100a6. A loop over
     * a range of these ids would hit a value with no field.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f1100a3;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1100a4;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100a6;
    /**
     * The mtrl_picker_ fields run without gaps from 0x7f1100a7 to 0x7f1100c5, which makes 31
     * consecutive values. This run is still only a property of the current list and is not a rule
     * the code enforces.
     */
    public static final int mtrl_picker_a11y_next_month = 0x7f1100a7;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1100a8;
    public static final int mtrl_picker_announce_current_selection = 0x7f1100a9;
    public static final int mtrl_picker_cancel = 0x7f1100aa;
    public static final int mtrl_picker_confirm = 0x7f1100ab;
    public static final int mtrl_picker_date_header_selected = 0x7f1100ac;
    public static final int mtrl_picker_date_header_title = 0x7f1100ad;
    public static final int mtrl_picker_date_header_unselected = 0x7f1100ae;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1100af;
    public static final int mtrl_picker_invalid_format = 0x7f1100b0;
    public static final int mtrl_picker_invalid_format_example = 0x7f1100b1;
    public static final int mtrl_picker_invalid_format_use = 0x7f1100b2;
    public static final int mtrl_picker_invalid_range = 0x7f1100b3;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f1100b4;
    public static final int mtrl_picker_out_of_range = 0x7f1100b5;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100b6;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100b7;
    public static final int mtrl_picker_range_header_selected = 0x7f1100b8;
    public static final int mtrl_picker_range_header_title = 0x7f1100b9;
    public static final int mtrl_picker_range_header_unselected = 0x7f1100ba;
    public static final int mtrl_picker_save = 0x7f1100bb;
    public static final int mtrl_picker_text_input_date_hint = 0x7f1100bc;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100bd;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100be;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f1100bf;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f1100c0;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f1100c1;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1100c2;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1100c3;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1100c4;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1100c5;
    public static final int password_toggle_content_description = 0x7f1100cb;
    public static final int path_password_eye = 0x7f1100cc;
    public static final int path_password_eye_mask_strike_through = 0x7f1100cd;
    public static final int path_password_eye_mask_visible = 0x7f1100ce;
    public static final int path_password_strike_through = 0x7f1100cf;
    /**
     * The qmui_ fields sit among the others only because of alphabetical order, and they have no
     * separate range. Renaming any field breaks every reference to it by name when the referring
     * code is built.
     */
    public static final int qmui_cancel = 0x7f1100d0;
    public static final int qmui_tool_fixellipsize = 0x7f1100d1;
    public static final int search_menu_title = 0x7f1100d3;
    /**
     * This is the last and highest value. Because readers hold copies of these constants, changing
     * a value here without rebuilding the code that reads it leaves that code using the old
     * number.
     */
    public static final int status_bar_notification_info_overflow = 0x7f1100e5;

    /**
     * Blocks instantiation, because every member is static and an instance would carry no data.
     */
    private R$string() {
    }
}
