package com.prirario;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 0x7f040000;
        public static final int dialog_exit = 0x7f040001;
        public static final int slide_in = 0x7f04000d;
        public static final int slide_out = 0x7f040010;
    }
    public static final class attr {
        public static final int activeColor = 0x7f010025;
        public static final int activeType = 0x7f01002c;
        public static final int border_color = 0x7f010023;
        public static final int border_width = 0x7f010022;
        public static final int centered_img = 0x7f010029;
        public static final int default_height = 0x7f01003d;
        public static final int default_width = 0x7f01003c;
        public static final int errorImage = 0x7f01003b;
        public static final int fadeOut = 0x7f01002a;
        public static final int gbs_anchor_height = 0x7f010032;
        public static final int gbs_anchor_width = 0x7f010033;
        public static final int gbs_background = 0x7f010031;
        public static final int gbs_paddingBottom = 0x7f010030;
        public static final int gbs_paddingLeft = 0x7f01002d;
        public static final int gbs_paddingRight = 0x7f01002f;
        public static final int gbs_paddingTop = 0x7f01002e;
        public static final int gbs_placeholder_height = 0x7f010034;
        public static final int gbs_placeholder_width = 0x7f010035;
        public static final int gbs_textColor = 0x7f010038;
        public static final int gbs_textSize = 0x7f010037;
        public static final int gbs_text_margin = 0x7f010039;
        public static final int gbs_type = 0x7f010036;
        public static final int inactiveColor = 0x7f010026;
        public static final int inactiveType = 0x7f01002b;
        public static final int maxTime = 0x7f01003f;
        public static final int minTime = 0x7f01003e;
        public static final int placeHolder = 0x7f01003a;
        public static final int progressColor = 0x7f010040;
        public static final int progressWidth = 0x7f010041;
        public static final int radius_img = 0x7f010027;
        public static final int sidebuffer = 0x7f010024;
        public static final int spacing = 0x7f010028;
    }
    public static final class color {
        public static final int bg_gray = 0x7f07004d;
        public static final int bg_green_nor = 0x7f070067;
        public static final int bg_green_pre = 0x7f070068;
        public static final int black = 0x7f07004b;
        public static final int blue_font = 0x7f070057;
        public static final int blue_font_2f = 0x7f070058;
        public static final int blue_line = 0x7f070073;
        public static final int blue_nor = 0x7f070064;
        public static final int blue_pre = 0x7f070065;
        public static final int color_f86f34 = 0x7f07005b;
        public static final int gray = 0x7f07005a;
        public static final int gray_font = 0x7f070059;
        public static final int gray_font_deep = 0x7f070052;
        public static final int gray_font_light = 0x7f070055;
        public static final int gray_font_meddle = 0x7f070053;
        public static final int gray_line = 0x7f070050;
        public static final int green_35be66 = 0x7f070066;
        public static final int green_card = 0x7f07006f;
        public static final int green_d1f5f3 = 0x7f070071;
        public static final int green_deep_nor = 0x7f070062;
        public static final int green_deep_pre = 0x7f070063;
        public static final int green_e041D5cd = 0x7f070070;
        public static final int green_fomt_light = 0x7f070069;
        public static final int green_font_light = 0x7f07006d;
        public static final int green_nor = 0x7f070060;
        public static final int green_pre = 0x7f070061;
        public static final int green_progress = 0x7f07006e;
        public static final int lightblue = 0x7f070051;
        public static final int orange_font = 0x7f070056;
        public static final int orange_font_pre = 0x7f070072;
        public static final int purple_nor = 0x7f07005e;
        public static final int purple_pre = 0x7f07005f;
        public static final int red_nor = 0x7f07005c;
        public static final int red_pre = 0x7f07005d;
        public static final int tab_font_nor = 0x7f07006c;
        public static final int time_gray_font = 0x7f070054;
        public static final int top_return = 0x7f07006a;
        public static final int top_tittle = 0x7f07006b;
        public static final int translucent_black = 0x7f07004a;
        public static final int transparent = 0x7f070049;
        public static final int viewfinder_mask = 0x7f070074;
        public static final int white = 0x7f07004c;
        /** restype 背景色
         */
        public static final int restype_bg_gray = 0x7f07004e;
        public static final int restype_bg_gray_light = 0x7f07004f;
        public static final int result_view = 0x7f070075;
        public static final int province_line_border = 0x7f070076;
    }
    public static final class dimen {
        public static final int popmenu_width = 0x7f08001f;
        public static final int popmenu_yoff = 0x7f080020;
    }
    public static final class drawable {
        public static final int add = 0x7f020001;
        public static final int addfile = 0x7f020004;
        public static final int arrow_back = 0x7f02000a;
        public static final int arrow_down = 0x7f02000b;
        public static final int arrow_right_01 = 0x7f02000c;
        public static final int arrow_upward = 0x7f02000d;
        public static final int banner_011 = 0x7f02000f;
        public static final int banner_011_shimen = 0x7f020010;
        public static final int banner_022 = 0x7f020011;
        public static final int banner_033 = 0x7f020012;
        public static final int brightness = 0x7f020016;
        public static final int browser = 0x7f020017;
        public static final int btn_list__press = 0x7f020025;
        public static final int btn_list_normal = 0x7f020026;
        public static final int btn_pause = 0x7f020029;
        public static final int btn_play = 0x7f02002a;
        public static final int bubble = 0x7f020030;
        public static final int check = 0x7f02007b;
        public static final int check2 = 0x7f02007c;
        public static final int checkboxbuttonstyle = 0x7f020080;
        public static final int checkboxbuttonstyle2 = 0x7f020081;
        public static final int corners_bg = 0x7f02008f;
        public static final int customer_service_nav = 0x7f020091;
        public static final int default_user = 0x7f020096;
        public static final int delete_button_bg = 0x7f020097;
        public static final int delete_expression = 0x7f020098;
        public static final int dir_choose = 0x7f020099;
        public static final int email_bg = 0x7f0200c3;
        public static final int error = 0x7f0200c5;
        public static final int frame_shape_round_gray = 0x7f0200cb;
        public static final int frame_shape_round_gray_big = 0x7f0200cc;
        public static final int frame_shape_round_gray_big_2 = 0x7f0200cd;
        public static final int frame_shape_round_green = 0x7f0200ce;
        public static final int frame_shape_round_red = 0x7f0200cf;
        public static final int g_bn = 0x7f0200d1;
        public static final int g_nav01 = 0x7f0200d2;
        public static final int g_nav018 = 0x7f0200d3;
        public static final int g_nav02 = 0x7f0200d4;
        public static final int g_nav03 = 0x7f0200d5;
        public static final int g_nav05 = 0x7f0200d6;
        public static final int g_nav06 = 0x7f0200d7;
        public static final int g_nav07 = 0x7f0200d8;
        public static final int g_nav08 = 0x7f0200d9;
        public static final int g_nav09 = 0x7f0200da;
        public static final int g_nav10 = 0x7f0200db;
        public static final int g_nav11 = 0x7f0200dc;
        public static final int head_teacher = 0x7f0200e1;
        public static final int heidian = 0x7f0200e2;
        public static final int home_01 = 0x7f0200e3;
        public static final int home_01_01 = 0x7f0200e4;
        public static final int home_02 = 0x7f0200e5;
        public static final int home_02_01 = 0x7f0200e6;
        public static final int home_03 = 0x7f0200e7;
        public static final int home_05 = 0x7f0200e8;
        public static final int home_05_01 = 0x7f0200e9;
        public static final int home_06 = 0x7f0200ea;
        public static final int home_06_01 = 0x7f0200eb;
        public static final int home_10 = 0x7f0200ec;
        public static final int home_11 = 0x7f0200ed;
        public static final int home_12 = 0x7f0200ee;
        public static final int home_kc = 0x7f0200ef;
        public static final int home_ykt = 0x7f0200f0;
        public static final int i_01 = 0x7f0200f1;
        public static final int i_02 = 0x7f0200f2;
        public static final int i_03 = 0x7f0200f3;
        public static final int i_04 = 0x7f0200f4;
        public static final int ic_item_contact_sortbg = 0x7f020100;
        public static final int ic_launcher = 0x7f020101;
        public static final int ic_richpush_actionbar_back = 0x7f02010a;
        public static final int ic_richpush_actionbar_divider = 0x7f02010b;
        public static final int icon_add_courseware = 0x7f020114;
        public static final int icon_app_more = 0x7f020115;
        public static final int icon_arrow_down = 0x7f020116;
        public static final int icon_arrow_upward = 0x7f020117;
        public static final int icon_camera = 0x7f020118;
        public static final int icon_camera_01 = 0x7f020119;
        public static final int icon_choose_small = 0x7f02011c;
        public static final int icon_close_01 = 0x7f02011e;
        public static final int icon_comments_normal = 0x7f02011f;
        public static final int icon_comments_pressed = 0x7f020120;
        public static final int icon_common_01 = 0x7f020121;
        public static final int icon_common_011 = 0x7f020122;
        public static final int icon_common_02 = 0x7f020123;
        public static final int icon_common_022 = 0x7f020124;
        public static final int icon_common_03 = 0x7f020125;
        public static final int icon_common_033 = 0x7f020126;
        public static final int icon_common_04 = 0x7f020127;
        public static final int icon_common_044 = 0x7f020128;
        public static final int icon_common_05 = 0x7f020129;
        public static final int icon_common_055 = 0x7f02012a;
        public static final int icon_common_06 = 0x7f02012b;
        public static final int icon_common_066 = 0x7f02012c;
        public static final int icon_common_07 = 0x7f02012d;
        public static final int icon_common_077 = 0x7f02012e;
        public static final int icon_common_08 = 0x7f02012f;
        public static final int icon_common_088 = 0x7f020130;
        public static final int icon_common_09 = 0x7f020131;
        public static final int icon_common_099 = 0x7f020132;
        public static final int icon_common_10 = 0x7f020133;
        public static final int icon_common_100 = 0x7f020134;
        public static final int icon_common_12 = 0x7f020135;
        public static final int icon_common_122 = 0x7f020136;
        public static final int icon_document = 0x7f020137;
        public static final int icon_download = 0x7f020138;
        public static final int icon_download_delete = 0x7f020139;
        public static final int icon_drop_down = 0x7f02013a;
        public static final int icon_endtime = 0x7f02013b;
        public static final int icon_file_unknown = 0x7f02013c;
        public static final int icon_folder = 0x7f02013d;
        public static final int icon_guide_page_011 = 0x7f02013e;
        public static final int icon_guide_page_022 = 0x7f02013f;
        public static final int icon_jxz = 0x7f020140;
        public static final int icon_like = 0x7f020141;
        public static final int icon_menu = 0x7f020143;
        public static final int icon_photo = 0x7f020147;
        public static final int icon_picture_more = 0x7f020148;
        public static final int icon_popbg = 0x7f020149;
        public static final int icon_praise_normal = 0x7f02014a;
        public static final int icon_praise_pressed = 0x7f02014b;
        public static final int icon_remove = 0x7f020150;
        public static final int icon_round_normal = 0x7f020151;
        public static final int icon_round_press = 0x7f020152;
        public static final int icon_send_01 = 0x7f020153;
        public static final int icon_send_011 = 0x7f020154;
        public static final int icon_share = 0x7f020155;
        public static final int icon_start_study = 0x7f020158;
        public static final int icon_telephone_delete = 0x7f020159;
        public static final int icon_unchoose_small = 0x7f02015a;
        public static final int icon_verification = 0x7f02015b;
        public static final int icon_video = 0x7f02015c;
        public static final int icon_wks = 0x7f02015d;
        public static final int icon_yjs = 0x7f02015e;
        public static final int icon_yuyin = 0x7f02015f;
        public static final int ke_list = 0x7f020162;
        public static final int ke_search = 0x7f020163;
        public static final int ke_search_btn = 0x7f020164;
        public static final int loading = 0x7f020165;
        public static final int logo = 0x7f020168;
        public static final int menu_bg = 0x7f02016b;
        public static final int n_01 = 0x7f020180;
        public static final int n_02 = 0x7f020181;
        public static final int nav01 = 0x7f020182;
        public static final int nav01_1 = 0x7f020183;
        public static final int nav02 = 0x7f020184;
        public static final int nav02_1 = 0x7f020185;
        public static final int nav03 = 0x7f020186;
        public static final int nav03_1 = 0x7f020187;
        public static final int nav04 = 0x7f020188;
        public static final int nav04_1 = 0x7f020189;
        public static final int no_check_icon = 0x7f02018c;
        public static final int personal_photo = 0x7f02019a;
        public static final int photo_delete = 0x7f02019b;
        public static final int pic_dir = 0x7f02019d;
        public static final int picture = 0x7f02019e;
        public static final int picture_unselected = 0x7f02019f;
        public static final int pictures_no = 0x7f0201a0;
        public static final int pictures_selected = 0x7f0201a1;
        public static final int pointtrue = 0x7f0201a2;
        public static final int progressbar_bg = 0x7f0201a4;
        public static final int progressbar_color = 0x7f0201a5;
        public static final int record_animate_01 = 0x7f0201a7;
        public static final int record_animate_02 = 0x7f0201a8;
        public static final int record_animate_03 = 0x7f0201a9;
        public static final int record_animate_04 = 0x7f0201aa;
        public static final int record_animate_05 = 0x7f0201ab;
        public static final int record_animate_06 = 0x7f0201ac;
        public static final int record_animate_07 = 0x7f0201ad;
        public static final int record_animate_08 = 0x7f0201ae;
        public static final int record_animate_09 = 0x7f0201af;
        public static final int record_animate_10 = 0x7f0201b0;
        public static final int record_animate_11 = 0x7f0201b1;
        public static final int record_animate_12 = 0x7f0201b2;
        public static final int record_animate_13 = 0x7f0201b3;
        public static final int record_animate_14 = 0x7f0201b4;
        public static final int record_bg = 0x7f0201b5;
        public static final int record_cancel = 0x7f0201b6;
        public static final int record_close = 0x7f0201b7;
        public static final int record_content = 0x7f0201b8;
        public static final int record_speak = 0x7f0201b9;
        public static final int reply_02 = 0x7f0201bd;
        public static final int richpush_btn_selector = 0x7f0201be;
        public static final int scan_line = 0x7f0201c4;
        public static final int search_clear_pressed = 0x7f0201ca;
        public static final int seek_bar = 0x7f0201cb;
        public static final int sel01 = 0x7f0201cf;
        public static final int sel02 = 0x7f0201d0;
        public static final int shadow_03 = 0x7f0201d4;
        public static final int star01 = 0x7f0201e3;
        public static final int star02 = 0x7f0201e4;
        public static final int stripes = 0x7f0201e5;
        public static final int tab01 = 0x7f0201e6;
        public static final int tab02 = 0x7f0201e7;
        public static final int tiledstripes = 0x7f0201ef;
        public static final int top = 0x7f0201f2;
        public static final int use_01 = 0x7f02025b;
        public static final int use_02 = 0x7f02025c;
        public static final int use_05 = 0x7f02025d;
        public static final int use_06 = 0x7f02025e;
        public static final int user_class = 0x7f02025f;
        public static final int user_student = 0x7f020260;
        public static final int video = 0x7f020261;
        public static final int video_back = 0x7f020262;
        public static final int video_cancel = 0x7f020263;
        public static final int video_yes = 0x7f020268;
        public static final int voice_to_short = 0x7f020269;
        public static final int volume = 0x7f02026b;
        public static final int warn = 0x7f02026c;
        public static final int week_01 = 0x7f02026d;
        public static final int wheel_bg = 0x7f020270;
        public static final int wheel_val = 0x7f020271;
        public static final int word = 0x7f020272;
        public static final int xlistview_arrow = 0x7f020273;
    }
    public static final class id {
        public static final int btnRight = 0x7f0e00b7;
        public static final int circle_button = 0x7f0e013b;
        public static final int fill = 0x7f0e0005;
        public static final int fl_not_found = 0x7f0e0267;
        public static final int iv = 0x7f0e007b;
        public static final int iv_videoBack = 0x7f0e0139;
        public static final int iv_videoCancel = 0x7f0e013a;
        public static final int iv_videoYes = 0x7f0e013c;
        public static final int iv_video_thumbnail = 0x7f0e013d;
        public static final int lv = 0x7f0e0011;
        public static final int main_surface_view = 0x7f0e0137;
        public static final int pb = 0x7f0e013e;
        public static final int progressbar = 0x7f0e01d5;
        public static final int record_dialog_count_down = 0x7f0e01d0;
        public static final int record_dialog_img = 0x7f0e01cf;
        public static final int record_dialog_txt = 0x7f0e01d1;
        public static final int root_layout = 0x7f0e0047;
        public static final int stroke = 0x7f0e0006;
        public static final int tv = 0x7f0e021d;
        public static final int tvBack = 0x7f0e01de;
        public static final int tvTitle = 0x7f0e00b6;
        public static final int tv_action = 0x7f0e0214;
        public static final int tv_content = 0x7f0e002c;
        public static final int tv_left = 0x7f0e0048;
        public static final int tv_more = 0x7f0e0236;
        public static final int tv_name = 0x7f0e0070;
        public static final int tv_right = 0x7f0e00b8;
        public static final int updateversion_btncancel = 0x7f0e0342;
        public static final int updateversion_btnok = 0x7f0e0344;
        public static final int updateversion_content = 0x7f0e0341;
        public static final int updateversion_line = 0x7f0e0343;
        public static final int updateversion_title = 0x7f0e0340;
        public static final int vv_play = 0x7f0e0138;
        public static final int xlistview_footer_content = 0x7f0e0348;
        public static final int xlistview_footer_hint_textview = 0x7f0e034a;
        public static final int xlistview_footer_progressbar = 0x7f0e0349;
        public static final int xlistview_header_arrow = 0x7f0e034f;
        public static final int xlistview_header_content = 0x7f0e034b;
        public static final int xlistview_header_hint_textview = 0x7f0e034d;
        public static final int xlistview_header_progressbar = 0x7f0e0350;
        public static final int xlistview_header_text = 0x7f0e034c;
        public static final int xlistview_header_time = 0x7f0e034e;
    }
    public static final class layout {
        public static final int activity_small_record = 0x7f030046;
        public static final int dialog_record = 0x7f03006b;
        public static final int head_common = 0x7f030088;
        public static final int head_common_green = 0x7f030089;
        public static final int item_appmanager = 0x7f030091;
        public static final int item_imageview3 = 0x7f0300a4;
        public static final int item_pop_main = 0x7f0300b0;
        public static final int layout_not_found = 0x7f0300c5;
        public static final int pop_main = 0x7f0300d8;
        public static final int toast_warn = 0x7f030100;
        /** 整个UpdateVersionDialog布局
         */
        public static final int updateversion_dialog = 0x7f030117;
        public static final int xlistview_footer = 0x7f03011c;
        public static final int xlistview_head = 0x7f03011d;
        public static final int xlistview_header = 0x7f03011e;
    }
    public static final class string {
        public static final int app_name = 0x7f090038;
        public static final int hello_world = 0x7f090037;
        public static final int praise_zan = 0x7f0901bd;
        public static final int xlistview_footer_hint_normal = 0x7f0901bb;
        public static final int xlistview_footer_hint_ready = 0x7f0901bc;
        public static final int xlistview_header_hint_loading = 0x7f0901b9;
        public static final int xlistview_header_hint_normal = 0x7f0901b7;
        public static final int xlistview_header_hint_ready = 0x7f0901b8;
        public static final int xlistview_header_last_time = 0x7f0901ba;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        /** Application theme.
         */
        public static final int AppTheme = 0x7f0a0001;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleButtonView.
           @see #CircleButtonView_maxTime
           @see #CircleButtonView_minTime
           @see #CircleButtonView_progressColor
           @see #CircleButtonView_progressWidth
         */
        public static final int[] CircleButtonView = {
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#maxTime}
          attribute's value can be found in the {@link #CircleButtonView} array.
          @attr ref com.prirario.R.styleable#CircleButtonView_maxTime
         */
        public static final int CircleButtonView_maxTime = 1;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#minTime}
          attribute's value can be found in the {@link #CircleButtonView} array.
          @attr ref com.prirario.R.styleable#CircleButtonView_minTime
         */
        public static final int CircleButtonView_minTime = 0;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#progressColor}
          attribute's value can be found in the {@link #CircleButtonView} array.
          @attr ref com.prirario.R.styleable#CircleButtonView_progressColor
         */
        public static final int CircleButtonView_progressColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#progressWidth}
          attribute's value can be found in the {@link #CircleButtonView} array.
          @attr ref com.prirario.R.styleable#CircleButtonView_progressWidth
         */
        public static final int CircleButtonView_progressWidth = 3;
        /** Attributes that can be used with a CircleFlowIndicator.
           @see #CircleFlowIndicator_activeColor
           @see #CircleFlowIndicator_activeType
           @see #CircleFlowIndicator_centered_img
           @see #CircleFlowIndicator_fadeOut
           @see #CircleFlowIndicator_inactiveColor
           @see #CircleFlowIndicator_inactiveType
           @see #CircleFlowIndicator_radius_img
           @see #CircleFlowIndicator_spacing
         */
        public static final int[] CircleFlowIndicator = {
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#activeColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_activeColor
         */
        public static final int CircleFlowIndicator_activeColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#activeType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_activeType
         */
        public static final int CircleFlowIndicator_activeType = 7;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#centered_img}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_centered_img
         */
        public static final int CircleFlowIndicator_centered_img = 4;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#fadeOut}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_fadeOut
         */
        public static final int CircleFlowIndicator_fadeOut = 5;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#inactiveColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_inactiveColor
         */
        public static final int CircleFlowIndicator_inactiveColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#inactiveType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_inactiveType
         */
        public static final int CircleFlowIndicator_inactiveType = 6;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#radius_img}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_radius_img
         */
        public static final int CircleFlowIndicator_radius_img = 2;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#spacing}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.
          @attr ref com.prirario.R.styleable#CircleFlowIndicator_spacing
         */
        public static final int CircleFlowIndicator_spacing = 3;
        /** Attributes that can be used with a CircleImageView.
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010022, 0x7f010023
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr ref com.prirario.R.styleable#CircleImageView_border_color
         */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr ref com.prirario.R.styleable#CircleImageView_border_width
         */
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a GBSlideBar.
           @see #GBSlideBar_gbs_anchor_height
           @see #GBSlideBar_gbs_anchor_width
           @see #GBSlideBar_gbs_background
           @see #GBSlideBar_gbs_paddingBottom
           @see #GBSlideBar_gbs_paddingLeft
           @see #GBSlideBar_gbs_paddingRight
           @see #GBSlideBar_gbs_paddingTop
           @see #GBSlideBar_gbs_placeholder_height
           @see #GBSlideBar_gbs_placeholder_width
           @see #GBSlideBar_gbs_text_margin
           @see #GBSlideBar_gbs_textColor
           @see #GBSlideBar_gbs_textSize
           @see #GBSlideBar_gbs_type
         */
        public static final int[] GBSlideBar = {
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_anchor_height}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_anchor_height
         */
        public static final int GBSlideBar_gbs_anchor_height = 5;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_anchor_width}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_anchor_width
         */
        public static final int GBSlideBar_gbs_anchor_width = 6;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_background}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_background
         */
        public static final int GBSlideBar_gbs_background = 4;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_paddingBottom}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_paddingBottom
         */
        public static final int GBSlideBar_gbs_paddingBottom = 3;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_paddingLeft}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_paddingLeft
         */
        public static final int GBSlideBar_gbs_paddingLeft = 0;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_paddingRight}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_paddingRight
         */
        public static final int GBSlideBar_gbs_paddingRight = 2;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_paddingTop}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_paddingTop
         */
        public static final int GBSlideBar_gbs_paddingTop = 1;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_placeholder_height}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_placeholder_height
         */
        public static final int GBSlideBar_gbs_placeholder_height = 7;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_placeholder_width}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_placeholder_width
         */
        public static final int GBSlideBar_gbs_placeholder_width = 8;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_text_margin}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_text_margin
         */
        public static final int GBSlideBar_gbs_text_margin = 12;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_textColor}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_textColor
         */
        public static final int GBSlideBar_gbs_textColor = 11;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_textSize}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_textSize
         */
        public static final int GBSlideBar_gbs_textSize = 10;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#gbs_type}
          attribute's value can be found in the {@link #GBSlideBar} array.
          @attr ref com.prirario.R.styleable#GBSlideBar_gbs_type
         */
        public static final int GBSlideBar_gbs_type = 9;
        /** Attributes that can be used with a RichText.
           @see #RichText_default_height
           @see #RichText_default_width
           @see #RichText_errorImage
           @see #RichText_placeHolder
         */
        public static final int[] RichText = {
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#default_height}
          attribute's value can be found in the {@link #RichText} array.
          @attr ref com.prirario.R.styleable#RichText_default_height
         */
        public static final int RichText_default_height = 3;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#default_width}
          attribute's value can be found in the {@link #RichText} array.
          @attr ref com.prirario.R.styleable#RichText_default_width
         */
        public static final int RichText_default_width = 2;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#errorImage}
          attribute's value can be found in the {@link #RichText} array.
          @attr ref com.prirario.R.styleable#RichText_errorImage
         */
        public static final int RichText_errorImage = 1;
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#placeHolder}
          attribute's value can be found in the {@link #RichText} array.
          @attr ref com.prirario.R.styleable#RichText_placeHolder
         */
        public static final int RichText_placeHolder = 0;
        /** Attributes that can be used with a ViewFlow.
           @see #ViewFlow_sidebuffer
         */
        public static final int[] ViewFlow = {
            0x7f010024
        };
        /**
          <p>This symbol is the offset where the {@link com.prirario.R.attr#sidebuffer}
          attribute's value can be found in the {@link #ViewFlow} array.
          @attr ref com.prirario.R.styleable#ViewFlow_sidebuffer
         */
        public static final int ViewFlow_sidebuffer = 0;
    }
}
