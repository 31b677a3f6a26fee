package com.artifex.mupdfdemo;

public final class R {
	public static final class color {
		public static final int busy_indicator = 0x7f070003;
		public static final int button_normal = 0x7f070004;
		public static final int button_pressed = 0x7f070005;
		public static final int canvas = 0x7f070000;
		public static final int page_indicator = 0x7f070002;
		public static final int seek_progress = 0x7f07000c;
		public static final int seek_thumb = 0x7f07000b;
		public static final int text_border_focused = 0x7f07000a;
		public static final int text_border_normal = 0x7f070008;
		public static final int text_border_pressed = 0x7f070009;
		public static final int text_normal = 0x7f070006;
		public static final int text_pressed = 0x7f070007;
		public static final int toolbar = 0x7f070001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
	}
	public static final class drawable {
		public static final int busy = 0x7f020031;
		public static final int button = 0x7f020032;
		public static final int darkdenim3 = 0x7f020092;
		public static final int ic_annot = 0x7f0200f5;
		public static final int ic_annotation = 0x7f0200f6;
		public static final int ic_arrow_left = 0x7f0200f7;
		public static final int ic_arrow_right = 0x7f0200f8;
		public static final int ic_arrow_up = 0x7f0200f9;
		public static final int ic_cancel = 0x7f0200fa;
		public static final int ic_check = 0x7f0200fb;
		public static final int ic_clipboard = 0x7f0200fc;
		public static final int ic_dir = 0x7f0200fd;
		public static final int ic_doc = 0x7f0200fe;
		public static final int ic_highlight = 0x7f0200ff;
		public static final int ic_link = 0x7f020102;
		public static final int ic_list = 0x7f020103;
		public static final int ic_magnifying_glass = 0x7f020105;
		public static final int ic_more = 0x7f020106;
		public static final int ic_pen = 0x7f020107;
		public static final int ic_print = 0x7f020108;
		public static final int ic_reflow = 0x7f020109;
		public static final int ic_select = 0x7f02010d;
		public static final int ic_strike = 0x7f02010e;
		public static final int ic_trash = 0x7f02010f;
		public static final int ic_underline = 0x7f020110;
		public static final int ic_updir = 0x7f020111;
		public static final int icon = 0x7f020112;
		public static final int page_num = 0x7f020190;
		public static final int search = 0x7f0201c6;
		public static final int seek_progress = 0x7f0201cc;
		public static final int seek_thumb = 0x7f0201cd;
		public static final int tiled_background = 0x7f0201ee;
	}
	public static final class id {
		public static final int acceptButton = 0x7f0e01b1;
		public static final int action_settings = 0x7f0e0358;
		public static final int annotType = 0x7f0e01b0;
		public static final int btn_jump = 0x7f0e027d;
		public static final int cancelAcceptButton = 0x7f0e01af;
		public static final int cancelAnnotButton = 0x7f0e01a0;
		public static final int cancelDeleteButton = 0x7f0e01a6;
		public static final int cancelMoreButton = 0x7f0e01aa;
		public static final int cancelSearch = 0x7f0e019b;
		public static final int copyTextButton = 0x7f0e01ac;
		public static final int deleteButton = 0x7f0e01a8;
		public static final int deleteLabel = 0x7f0e01a7;
		public static final int docNameText = 0x7f0e0194;
		public static final int editAnnotButton = 0x7f0e01ad;
		public static final int highlightButton = 0x7f0e01a1;
		public static final int icon = 0x7f0e01c1;
		public static final int info = 0x7f0e01b5;
		public static final int inkButton = 0x7f0e01a4;
		public static final int linkButton = 0x7f0e0195;
		public static final int lowerButtons = 0x7f0e01b2;
		public static final int moreButton = 0x7f0e0199;
		public static final int name = 0x7f0e000e;
		public static final int outlineButton = 0x7f0e0197;
		public static final int page = 0x7f0e0288;
		public static final int pageNumber = 0x7f0e01b4;
		public static final int pageSlider = 0x7f0e01b3;
		public static final int printButton = 0x7f0e01ab;
		public static final int reflowButton = 0x7f0e0196;
		public static final int searchBack = 0x7f0e019d;
		public static final int searchButton = 0x7f0e0198;
		public static final int searchForward = 0x7f0e019e;
		public static final int searchText = 0x7f0e019c;
		public static final int strikeOutButton = 0x7f0e01a3;
		public static final int switcher = 0x7f0e0192;
		public static final int textView1 = 0x7f0e01d7;
		public static final int title = 0x7f0e0008;
		public static final int topBar0Main = 0x7f0e0193;
		public static final int topBar1Search = 0x7f0e019a;
		public static final int topBar2Annot = 0x7f0e019f;
		public static final int topBar3Delete = 0x7f0e01a5;
		public static final int topBar4More = 0x7f0e01a9;
		public static final int topBar5Accept = 0x7f0e01ae;
		public static final int underlineButton = 0x7f0e01a2;
		public static final int webview = 0x7f0e02a6;
	}
	public static final class layout {
		public static final int buttons = 0x7f030055;
		public static final int main = 0x7f0300cd;
		public static final int myjump_main = 0x7f0300d1;
		public static final int outline_entry = 0x7f0300d3;
		public static final int picker_entry = 0x7f0300d4;
		public static final int print_dialog = 0x7f0300d9;
		public static final int textentry = 0x7f0300ff;
	}
	public static final class menu {
		public static final int main = 0x7f0d0004;
	}
	public static final class animator {
		public static final int info = 0x7f050000;
		public static final int slide_in_from_left = 0x7f050001;
		public static final int slide_out_to_right = 0x7f050002;
	}
	public static final class string {
		public static final int accept = 0x7f090031;
		public static final int action_settings = 0x7f090036;
		public static final int cancel = 0x7f090004;
		public static final int cannot_open_buffer = 0x7f09002a;
		public static final int cannot_open_document = 0x7f090027;
		public static final int cannot_open_document_Reason = 0x7f090028;
		public static final int cannot_open_file_Path = 0x7f090029;
		public static final int choose_value = 0x7f09002d;
		public static final int copied_to_clipboard = 0x7f090022;
		public static final int copy = 0x7f090011;
		public static final int copy_text = 0x7f090032;
		public static final int copy_text_to_the_clipboard = 0x7f09002f;
		public static final int delete = 0x7f090013;
		public static final int dismiss = 0x7f09001a;
		public static final int document_has_changes_save_them_ = 0x7f090026;
		public static final int draw_annotation = 0x7f090024;
		public static final int edit_annotations = 0x7f090016;
		public static final int enter_password = 0x7f09000a;
		public static final int entering_reflow_mode = 0x7f09001e;
		public static final int fill_out_text_field = 0x7f09002b;
		public static final int format_currently_not_supported = 0x7f090033;
		public static final int hello_world = 0x7f090037;
		public static final int highlight = 0x7f090014;
		public static final int ink = 0x7f090017;
		public static final int leaving_reflow_mode = 0x7f09001f;
		public static final int more = 0x7f090030;
		public static final int mupdfapp_name = 0x7f090000;
		public static final int no = 0x7f09001d;
		public static final int no_further_occurrences_found = 0x7f09000e;
		public static final int no_media_hint = 0x7f090003;
		public static final int no_media_warning = 0x7f090002;
		public static final int no_text_selected = 0x7f090023;
		public static final int not_supported = 0x7f09002e;
		public static final int nothing_to_save = 0x7f090025;
		public static final int okay = 0x7f09002c;
		public static final int outline_title = 0x7f090009;
		public static final int parent_directory = 0x7f09001b;
		public static final int picker_title_App_Ver_Dir = 0x7f090008;
		public static final int print = 0x7f090019;
		public static final int print_failed = 0x7f090020;
		public static final int save = 0x7f090018;
		public static final int search = 0x7f090010;
		public static final int search_backwards = 0x7f090005;
		public static final int search_document = 0x7f090007;
		public static final int search_forwards = 0x7f090006;
		public static final int searching_ = 0x7f09000c;
		public static final int select = 0x7f09000f;
		public static final int select_text = 0x7f090021;
		public static final int strike_out = 0x7f090012;
		public static final int text_not_found = 0x7f09000b;
		public static final int title_activity_main = 0x7f090035;
		public static final int toggle_links = 0x7f09000d;
		public static final int toggle_reflow_mode = 0x7f090034;
		public static final int underline = 0x7f090015;
		public static final int version = 0x7f090001;
		public static final int yes = 0x7f09001c;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
	}
}
