/*
 * Holds a fixed table of int identifiers for drawable resources, one named constant per drawable,
 * for code that must pass a drawable id to an API that turns it into an image. Nothing here
 * computes or stores state at run time: the class cannot be instantiated or subclassed, and
 * callers only read its static fields. The values rise strictly from the first field to the last,
 * so every name maps to a different id.
 */
package com.qmuiteam.qmui.arch;

/**
 * Being final with only a private constructor, the type serves purely as a namespace for the
 * constants below; no instance can exist and no subclass can add or hide fields.
 */
public final class R$drawable {
    /**
     * Every field is a static final int set from a literal, which makes it a compile-time
     * constant: code that reads it gets the number copied into its own class, so a changed value
     * here only reaches callers once they are rebuilt. Constant status also lets these names
     * appear as case labels in a switch, and because no two values repeat, such labels never
     * collide.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * Ids do not always step by one: from the previous field's 2131230789 to this one's 2131230792
     * the value jumps by 3, so no id should be worked out by adding an offset to a neighbour's;
     * always refer to the named field.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    /**
     * Another jump: 2131230796 above is followed by 2131230800 here, a step of 4, which again
     * shows that a field's place in this list says nothing reliable about its number.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * These two fields hold consecutive ids, 2131230806 and 2131230807; code toggling between them
     * should still name both fields rather than adding or subtracting one.
     */
    public static final int avd_hide_password = 2131230806;
    public static final int avd_show_password = 2131230807;
    /**
     * From 2131230807 just above, the value jumps by 50 to 2131230857. The checkbox and radio
     * entries that follow come in still and transition forms, each with its own independent id, so
     * moving between states means passing a different field, not altering a number.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230857;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230858;
    public static final int btn_checkbox_unchecked_mtrl = 2131230859;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230860;
    public static final int btn_radio_off_mtrl = 2131230866;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230867;
    public static final int btn_radio_on_mtrl = 2131230868;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230869;
    public static final int design_fab_background = 2131230883;
    public static final int design_ic_visibility = 2131230884;
    public static final int design_ic_visibility_off = 2131230885;
    public static final int design_password_eye = 2131230886;
    public static final int design_snackbar_background = 2131230887;
    public static final int ic_mtrl_checked_circle = 2131230937;
    public static final int ic_mtrl_chip_checked_black = 2131230938;
    public static final int ic_mtrl_chip_checked_circle = 2131230939;
    public static final int ic_mtrl_chip_close_circle = 2131230940;
    /**
     * Here the value jumps from 2131230940 to 2131231062, a step of 122 and the largest gap
     * anywhere in the table.
     */
    public static final int mtrl_dialog_background = 2131231062;
    public static final int mtrl_dropdown_arrow = 2131231063;
    public static final int mtrl_ic_arrow_drop_down = 2131231064;
    public static final int mtrl_ic_arrow_drop_up = 2131231065;
    public static final int mtrl_ic_cancel = 2131231066;
    public static final int mtrl_ic_error = 2131231067;
    /**
     * The value skips from 2131231067 to 2131231069, so even names that sort next to each other
     * need not have adjacent ids.
     */
    public static final int mtrl_popupmenu_background = 2131231069;
    public static final int mtrl_popupmenu_background_dark = 2131231070;
    public static final int mtrl_tabs_default_indicator = 2131231071;
    /**
     * The 13 fields from here through notify_panel_notification_icon_bg take consecutive ids,
     * 2131231078 through 2131231090, with no gap; nothing guarantees that such a run stays
     * unbroken, so loops over a numeric range are not a substitute for the names.
     */
    public static final int navigation_empty_icon = 2131231078;
    public static final int notification_action_background = 2131231079;
    public static final int notification_bg = 2131231080;
    public static final int notification_bg_low = 2131231081;
    public static final int notification_bg_low_normal = 2131231082;
    public static final int notification_bg_low_pressed = 2131231083;
    public static final int notification_bg_normal = 2131231084;
    public static final int notification_bg_normal_pressed = 2131231085;
    public static final int notification_icon_background = 2131231086;
    public static final int notification_template_icon_bg = 2131231087;
    public static final int notification_template_icon_low_bg = 2131231088;
    public static final int notification_tile_bg = 2131231089;
    public static final int notify_panel_notification_icon_bg = 2131231090;
    /**
     * The 33 fields from here through qmui_tips_point likewise form an unbroken run, 2131231095
     * through 2131231127, the longest consecutive stretch in the class.
     */
    public static final int qmui_divider = 2131231095;
    public static final int qmui_divider_bottom_bitmap = 2131231096;
    public static final int qmui_divider_top_bitmap = 2131231097;
    public static final int qmui_icon_checkbox_checked = 2131231098;
    public static final int qmui_icon_checkbox_normal = 2131231099;
    public static final int qmui_icon_checkmark = 2131231100;
    public static final int qmui_icon_chevron = 2131231101;
    public static final int qmui_icon_notify_done = 2131231102;
    public static final int qmui_icon_notify_error = 2131231103;
    public static final int qmui_icon_notify_info = 2131231104;
    public static final int qmui_icon_popup_close = 2131231105;
    public static final int qmui_icon_popup_close_with_bg = 2131231106;
    public static final int qmui_icon_pull_down = 2131231107;
    public static final int qmui_icon_quick_action_more_arrow_left = 2131231108;
    public static final int qmui_icon_quick_action_more_arrow_right = 2131231109;
    public static final int qmui_icon_scroll_bar = 2131231110;
    public static final int qmui_icon_switch_checked = 2131231111;
    public static final int qmui_icon_switch_normal = 2131231112;
    public static final int qmui_icon_tip_new = 2131231113;
    public static final int qmui_icon_topbar_back = 2131231114;
    public static final int qmui_popup_arrow_down = 2131231115;
    public static final int qmui_popup_bg = 2131231116;
    public static final int qmui_s_checkbox = 2131231117;
    public static final int qmui_s_icon_switch = 2131231118;
    public static final int qmui_s_list_item_bg_1 = 2131231119;
    public static final int qmui_s_list_item_bg_2 = 2131231120;
    public static final int qmui_s_switch_thumb = 2131231121;
    public static final int qmui_s_switch_track = 2131231122;
    /**
     * The thumb and track fields come in unchecked and checked variants with ids 2131231123
     * through 2131231126; code switching between states picks the field by name.
     */
    public static final int qmui_switch_thumb = 2131231123;
    public static final int qmui_switch_thumb_checked = 2131231124;
    public static final int qmui_switch_track = 2131231125;
    public static final int qmui_switch_track_checked = 2131231126;
    public static final int qmui_tips_point = 2131231127;
    /**
     * The four shadow fields, for bottom, left, right and top, hold 2131231139 through 2131231142
     * in that order.
     */
    public static final int shadow_bottom = 2131231139;
    public static final int shadow_left = 2131231140;
    public static final int shadow_right = 2131231141;
    public static final int shadow_top = 2131231142;
    /**
     * After 2131231142 the next value is 2131231206, a step of 64, and the list ends with
     * 2131231209, the largest id in the class.
     */
    public static final int test_custom_background = 2131231206;
    public static final int tooltip_frame_dark = 2131231208;
    public static final int tooltip_frame_light = 2131231209;

    /**
     * The private, empty constructor stops code outside the class from creating an instance; since
     * every member is static, an instance would carry nothing.
     */
    private R$drawable() {
    }
}
