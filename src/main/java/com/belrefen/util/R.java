package com.belrefen.util;

public final class R {
    public static final class anim {
        public static final int anim_right_in = 2131034131;
        public static final int anim_right_out = 2131034132;
        public static final int hide_to_bottom = 2131034145;
        public static final int hide_to_top = 2131034146;
        public static final int show_from_bottom = 2131034157;
        public static final int show_from_top = 2131034158;
    }
    public static final class attr {
        public static final int atg_backgroundColor = 2130772414;
        public static final int atg_borderColor = 2130772412;
        public static final int atg_borderStrokeWidth = 2130772423;
        public static final int atg_checkedBackgroundColor = 2130772421;
        public static final int atg_checkedBorderColor = 2130772418;
        public static final int atg_checkedMarkerColor = 2130772420;
        public static final int atg_checkedTextColor = 2130772419;
        public static final int atg_dashBorderColor = 2130772415;
        public static final int atg_horizontalPadding = 2130772427;
        public static final int atg_horizontalSpacing = 2130772425;
        public static final int atg_inputHint = 2130772411;
        public static final int atg_inputHintColor = 2130772416;
        public static final int atg_inputTextColor = 2130772417;
        public static final int atg_isAppendMode = 2130772410;
        public static final int atg_pressedBackgroundColor = 2130772422;
        public static final int atg_textColor = 2130772413;
        public static final int atg_textSize = 2130772424;
        public static final int atg_verticalPadding = 2130772428;
        public static final int atg_verticalSpacing = 2130772426;
        public static final int layoutManager = 2130772342;
        public static final int reverseLayout = 2130772344;
        public static final int spanCount = 2130772343;
        public static final int stackFromEnd = 2130772345;
    }
    public static final class color {
        public static final int bg_gen_view = 2131689488;
        public static final int bg_in_btn = 2131689489;
        public static final int gen_app_main = 2131689608;
        public static final int gen_app_main_new = 2131689609;
        public static final int gen_app_split_gray = 2131689610;
        public static final int gen_app_text_black = 2131689611;
        public static final int gen_app_text_gray = 2131689612;
        public static final int gen_bg_title = 2131689617;
        public static final int tab_item_normal = 2131689741;
        public static final int tab_item_selected = 2131689742;
        public static final int txt_in_title = 2131689763;
    }
    public static final class drawable {
        public static final int btn_back_black_intitle = 2130837665;
        public static final int btn_back_intitle = 2130837667;
        public static final int busy = 2130837681;
        public static final int dialog_progress_bg = 2130837757;
        public static final int empty_img_nolist = 2130837776;
        public static final int gen_app_main = 2130838823;
        public static final int gen_app_split_gray = 2130838824;
        public static final int gen_app_text_gray = 2130838825;
        public static final int gen_bg = 2130837885;
        public static final int gen_bg_default = 2130838826;
        public static final int gen_bg_pressed = 2130838827;
        public static final int gen_border_black = 2130837892;
        public static final int gen_border_gray = 2130837896;
        public static final int gen_border_green = 2130837898;
        public static final int gen_close = 2130837907;
        public static final int gen_dialog_shap = 2130837908;
        public static final int gen_shape_btn_green = 2130837931;
        public static final int ic_abs_close = 2130837941;
        public static final int ic_del_editor = 2130837956;
        public static final int page_num = 2130838393;
        public static final int progressbar_webview = 2130838406;
        public static final int seek_progress = 2130838435;
        public static final int seek_thumb = 2130838436;
        public static final int shadow_up = 2130838500;
        public static final int triangle = 2130838744;
    }
    public static final class dimen {
        public static final int TextViewGeneralSize = 2131427373;
        public static final int gen_height_titlebar = 2131427511;
        public static final int gen_segment_conner_radius = 2131427517;
        public static final int gen_segment_stroke_border = 2131427518;
        public static final int gen_size_btn_intilte = 2131427519;
        public static final int gen_title_txtpadding = 2131427525;
        public static final int gen_title_txtpadding2 = 2131427526;
        public static final int gen_txt_intilte = 2131427527;
        public static final int gen_txt_intiltebtn = 2131427528;
        public static final int height_title0 = 2131427539;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427549;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131427550;
        public static final int item_touch_helper_swipe_escape_velocity = 2131427551;
        public static final int lefttop_btn_size = 2131427552;
        public static final int lefttop_txt_size = 2131427553;
        public static final int media_top_bottom_height = 2131427554;
    }
    public static final class id {
        public static final int btn_topl_img = 2131755012;
        public static final int btn_topl_txt = 2131755013;
        public static final int btn_topr_img = 2131755014;
        public static final int btn_topr_txt = 2131755015;
        public static final int docNameText = 2131757322;
        public static final int gen_btn_topleft = 2131755016;
        public static final int gen_btn_topright = 2131755017;
        public static final int gen_empty_button = 2131755018;
        public static final int gen_empty_data_container = 2131755020;
        public static final int gen_empty_frame = 2131755021;
        public static final int gen_empty_image = 2131755022;
        public static final int gen_empty_layout = 2131755023;
        public static final int gen_empty_refresh_layout = 2131755024;
        public static final int gen_empty_text = 2131755025;
        public static final int gen_ll_body = 2131756253;
        public static final int gen_ll_body_two = 2131756254;
        public static final int gp_body = 2131755723;
        public static final int gp_listheader = 2131755028;
        public static final int gp_root = 2131755029;
        public static final int gp_subject = 2131755030;
        public static final int gp_title = 2131755031;
        public static final int gp_titlerootview = 2131756508;
        public static final int gp_titleview = 2131756255;
        public static final int img_back = 2131755277;
        public static final int img_recommend = 2131755038;
        public static final int img_tips = 2131755039;
        public static final int item_touch_helper_previous_elevation = 2131755044;
        public static final int ll_error = 2131755833;
        public static final int lowerBar = 2131757323;
        public static final int pageNumber = 2131757325;
        public static final int pageSlider = 2131757324;
        public static final int pb = 2131755830;
        public static final int tab_item_container = 2131757417;
        public static final int tab_item_line = 2131757419;
        public static final int tab_item_text = 2131757418;
        public static final int topBar = 2131757321;
        public static final int tv_title = 2131755327;
        public static final int v_shadow = 2131756170;
        public static final int view_white = 2131755832;
        public static final int wv = 2131756373;
    }
    public static final class layout {
        public static final int fm_gen_green_tilte = 2130968834;
        public static final int fm_gen_mask_bg = 2130968835;
        public static final int fm_gen_tilte = 2130968836;
        public static final int fm_progress_dialog = 2130968859;
        public static final int fm_webview = 2130968871;
        public static final int gp_green_title1 = 2130968918;
        public static final int gp_title1 = 2130968923;
        public static final int pdf_views = 2130969163;
        public static final int tab_item_layout = 2130969203;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903067;
    }
    public static final class string {
        public static final int glive_no_network = 2131296896;
        public static final int net_not_use = 2131297188;
        public static final int no_network = 2131297206;
    }
    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772342, 2130772343, 2130772344, 2130772345};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] TagGroup = new int[]{2130772410, 2130772411, 2130772412, 2130772413, 2130772414, 2130772415, 2130772416, 2130772417, 2130772418, 2130772419, 2130772420, 2130772421, 2130772422, 2130772423, 2130772424, 2130772425, 2130772426, 2130772427, 2130772428};
        public static final int TagGroup_atg_backgroundColor = 4;
        public static final int TagGroup_atg_borderColor = 2;
        public static final int TagGroup_atg_borderStrokeWidth = 13;
        public static final int TagGroup_atg_checkedBackgroundColor = 11;
        public static final int TagGroup_atg_checkedBorderColor = 8;
        public static final int TagGroup_atg_checkedMarkerColor = 10;
        public static final int TagGroup_atg_checkedTextColor = 9;
        public static final int TagGroup_atg_dashBorderColor = 5;
        public static final int TagGroup_atg_horizontalPadding = 17;
        public static final int TagGroup_atg_horizontalSpacing = 15;
        public static final int TagGroup_atg_inputHint = 1;
        public static final int TagGroup_atg_inputHintColor = 6;
        public static final int TagGroup_atg_inputTextColor = 7;
        public static final int TagGroup_atg_isAppendMode = 0;
        public static final int TagGroup_atg_pressedBackgroundColor = 12;
        public static final int TagGroup_atg_textColor = 3;
        public static final int TagGroup_atg_textSize = 14;
        public static final int TagGroup_atg_verticalPadding = 18;
        public static final int TagGroup_atg_verticalSpacing = 16;
    }
}
