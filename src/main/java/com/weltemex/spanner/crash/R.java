package com.weltemex.spanner.crash;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int font = 2130968750;
		public static final int fontProviderAuthority = 2130968752;
		public static final int fontProviderCerts = 2130968753;
		public static final int fontProviderFetchStrategy = 2130968754;
		public static final int fontProviderFetchTimeout = 2130968755;
		public static final int fontProviderPackage = 2130968756;
		public static final int fontProviderQuery = 2130968757;
		public static final int fontStyle = 2130968758;
		public static final int fontWeight = 2130968759;

		private attr() {
		}
	}

	public static final class anim {
		public static final int loading = 2130771985;

		private anim() {
		}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;

		private bool() {
		}
	}

	public static final class color {
		public static final int black = 2131099684;
		public static final int black_gray = 2131099685;
		public static final int gray = 2131099761;
		public static final int light_gray = 2131099784;
		public static final int listView_normal = 2131099787;
		public static final int listview_focused = 2131099796;
		public static final int listview_pressed = 2131099797;
		public static final int listview_selected = 2131099798;
		public static final int notification_action_color_filter = 2131099811;
		public static final int notification_icon_bg_color = 2131099812;
		public static final int notification_material_background_media_default_color = 2131099813;
		public static final int primary_text_default_material_dark = 2131099824;
		public static final int red = 2131099829;
		public static final int ripple_material_light = 2131099836;
		public static final int secondary_text_default_material_dark = 2131099838;
		public static final int secondary_text_default_material_light = 2131099839;
		public static final int title_bar_click = 2131099860;
		public static final int transparent_background = 2131099864;
		public static final int white = 2131099881;

		private color() {
		}
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165263;
		public static final int activity_vertical_margin = 2131165264;
		public static final int compat_button_inset_horizontal_material = 2131165300;
		public static final int compat_button_inset_vertical_material = 2131165301;
		public static final int compat_button_padding_horizontal_material = 2131165302;
		public static final int compat_button_padding_vertical_material = 2131165303;
		public static final int compat_control_corner_material = 2131165304;
		public static final int notification_action_icon_size = 2131165389;
		public static final int notification_action_text_size = 2131165390;
		public static final int notification_big_circle_margin = 2131165391;
		public static final int notification_content_margin_start = 2131165392;
		public static final int notification_large_icon_height = 2131165393;
		public static final int notification_large_icon_width = 2131165394;
		public static final int notification_main_column_padding_top = 2131165395;
		public static final int notification_media_narrow_margin = 2131165396;
		public static final int notification_right_icon_size = 2131165397;
		public static final int notification_right_side_padding_top = 2131165398;
		public static final int notification_small_icon_background_padding = 2131165399;
		public static final int notification_small_icon_size_as_large = 2131165400;
		public static final int notification_subtext_size = 2131165401;
		public static final int notification_top_pad = 2131165402;
		public static final int notification_top_pad_large_text = 2131165403;
		public static final int space_0 = 2131165417;
		public static final int space_1 = 2131165418;
		public static final int space_10 = 2131165419;
		public static final int space_11 = 2131165420;
		public static final int space_12 = 2131165421;
		public static final int space_13 = 2131165422;
		public static final int space_14 = 2131165423;
		public static final int space_15 = 2131165424;
		public static final int space_16 = 2131165425;
		public static final int space_160 = 2131165426;
		public static final int space_17 = 2131165427;
		public static final int space_18 = 2131165428;
		public static final int space_19 = 2131165429;
		public static final int space_2 = 2131165430;
		public static final int space_20 = 2131165431;
		public static final int space_21 = 2131165432;
		public static final int space_22 = 2131165433;
		public static final int space_23 = 2131165434;
		public static final int space_24 = 2131165435;
		public static final int space_25 = 2131165436;
		public static final int space_26 = 2131165437;
		public static final int space_27 = 2131165438;
		public static final int space_28 = 2131165439;
		public static final int space_29 = 2131165440;
		public static final int space_3 = 2131165441;
		public static final int space_30 = 2131165442;
		public static final int space_32 = 2131165443;
		public static final int space_36 = 2131165444;
		public static final int space_38 = 2131165445;
		public static final int space_4 = 2131165446;
		public static final int space_40 = 2131165447;
		public static final int space_44 = 2131165448;
		public static final int space_48 = 2131165449;
		public static final int space_5 = 2131165450;
		public static final int space_52 = 2131165451;
		public static final int space_55 = 2131165452;
		public static final int space_6 = 2131165453;
		public static final int space_66 = 2131165454;
		public static final int space_7 = 2131165455;
		public static final int space_8 = 2131165456;
		public static final int space_80 = 2131165457;
		public static final int space_9 = 2131165458;
		public static final int space_titlebar = 2131165459;
		public static final int text_size_10 = 2131165461;
		public static final int text_size_11 = 2131165462;
		public static final int text_size_12 = 2131165463;
		public static final int text_size_13 = 2131165464;
		public static final int text_size_14 = 2131165465;
		public static final int text_size_15 = 2131165466;
		public static final int text_size_16 = 2131165467;
		public static final int text_size_17 = 2131165468;
		public static final int text_size_18 = 2131165469;
		public static final int text_size_19 = 2131165470;
		public static final int text_size_20 = 2131165471;
		public static final int text_size_7 = 2131165472;
		public static final int text_size_8 = 2131165473;
		public static final int text_size_9 = 2131165474;
		public static final int titlebar_height = 2131165480;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int back = 2131230864;
		public static final int ic_launcher = 2131231091;
		public static final int listview_bg = 2131231127;
		public static final int loading_01 = 2131231128;
		public static final int loading_02 = 2131231129;
		public static final int loading_03 = 2131231130;
		public static final int loading_04 = 2131231131;
		public static final int loading_05 = 2131231132;
		public static final int loading_06 = 2131231133;
		public static final int loading_07 = 2131231134;
		public static final int loading_08 = 2131231135;
		public static final int loading_09 = 2131231136;
		public static final int loading_10 = 2131231137;
		public static final int loading_11 = 2131231138;
		public static final int loading_12 = 2131231139;
		public static final int notification_action_background = 2131231181;
		public static final int notification_bg = 2131231182;
		public static final int notification_bg_low = 2131231183;
		public static final int notification_bg_low_normal = 2131231184;
		public static final int notification_bg_low_pressed = 2131231185;
		public static final int notification_bg_normal = 2131231186;
		public static final int notification_bg_normal_pressed = 2131231187;
		public static final int notification_icon_background = 2131231188;
		public static final int notification_template_icon_bg = 2131231189;
		public static final int notification_template_icon_low_bg = 2131231190;
		public static final int notification_tile_bg = 2131231191;
		public static final int notify_panel_notification_icon_bg = 2131231192;
		public static final int register_btn_bg = 2131231217;
		public static final int share_logo_large = 2131231235;
		public static final int title_bar_selectot = 2131231257;
		public static final int titlebar_bg = 2131231258;

		private drawable() {
		}
	}

	public static final class id {
		public static final int action0 = 2131296273;
		public static final int action_container = 2131296281;
		public static final int action_divider = 2131296283;
		public static final int action_image = 2131296284;
		public static final int action_settings = 2131296290;
		public static final int action_text = 2131296291;
		public static final int actions = 2131296292;
		public static final int async = 2131296314;
		public static final int blocking = 2131296337;
		public static final int cancel_action = 2131296383;
		public static final int cancel_button = 2131296384;
		public static final int cancel_report = 2131296385;
		public static final int chronometer = 2131296406;
		public static final int end_padder = 2131296502;
		public static final int footer_view_id = 2131296564;
		public static final int footer_view_progressbar = 2131296565;
		public static final int footer_view_text = 2131296566;
		public static final int forever = 2131296567;
		public static final int icon = 2131296624;
		public static final int icon_group = 2131296626;
		public static final int info = 2131296660;
		public static final int italic = 2131296663;
		public static final int line1 = 2131296692;
		public static final int line3 = 2131296693;
		public static final int media_actions = 2131296720;
		public static final int native_library_missing_buttons = 2131296759;
		public static final int native_library_missing_text = 2131296760;
		public static final int normal = 2131296769;
		public static final int notification_background = 2131296770;
		public static final int notification_main_column = 2131296771;
		public static final int notification_main_column_container = 2131296772;
		public static final int ok_button = 2131296787;
		public static final int report_text = 2131296894;
		public static final int right_icon = 2131296906;
		public static final int right_side = 2131296907;
		public static final int send_report = 2131296945;
		public static final int status_bar_latest_event_content = 2131296990;
		public static final int text = 2131297015;
		public static final int text2 = 2131297016;
		public static final int time = 2131297023;
		public static final int title = 2131297029;
		public static final int title_bar_center = 2131297033;
		public static final int title_bar_left = 2131297034;
		public static final int title_bar_main_rl = 2131297035;
		public static final int title_bar_right = 2131297036;
		public static final int title_bar_right_icon = 2131297037;
		public static final int title_btn_register = 2131297038;
		public static final int title_btn_share = 2131297039;
		public static final int top_lay_retry = 2131297044;
		public static final int top_layer = 2131297045;
		public static final int top_layer_progress = 2131297046;
		public static final int top_layer_text = 2131297047;
		public static final int update_progress = 2131297179;

		private id() {
		}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361801;

		private integer() {
		}
	}

	public static final class layout {
		public static final int bug_report_view = 2131427384;
		public static final int footer_view = 2131427439;
		public static final int missing_native_library = 2131427469;
		public static final int notification_action = 2131427499;
		public static final int notification_action_tombstone = 2131427500;
		public static final int notification_media_action = 2131427501;
		public static final int notification_media_cancel_action = 2131427502;
		public static final int notification_template_big_media = 2131427503;
		public static final int notification_template_big_media_custom = 2131427504;
		public static final int notification_template_big_media_narrow = 2131427505;
		public static final int notification_template_big_media_narrow_custom = 2131427506;
		public static final int notification_template_custom_big = 2131427507;
		public static final int notification_template_icon_group = 2131427508;
		public static final int notification_template_lines_media = 2131427509;
		public static final int notification_template_media = 2131427510;
		public static final int notification_template_media_custom = 2131427511;
		public static final int notification_template_part_chronometer = 2131427512;
		public static final int notification_template_part_time = 2131427513;
		public static final int ok_cancel_buttons = 2131427517;
		public static final int title_bar = 2131427555;
		public static final int top_layer = 2131427557;
		public static final int update_progress = 2131427588;

		private layout() {
		}
	}

	public static final class menu {
		public static final int main = 2131492867;

		private menu() {
		}
	}

	public static final class string {
		public static final int action_settings = 2131623979;
		public static final int app_name = 2131623986;
		public static final int hello_world = 2131624063;
		public static final int load_more = 2131624092;
		public static final int load_over = 2131624093;
		public static final int loading = 2131624094;
		public static final int no_data = 2131624140;
		public static final int not_connected = 2131624141;
		public static final int retry = 2131624210;
		public static final int status_bar_notification_info_overflow = 2131624224;

		private string() {
		}
	}

	public static final class style {
		public static final int AppBaseTheme = 2131689481;
		public static final int TextAppearance_Compat_Notification = 2131689750;
		public static final int TextAppearance_Compat_Notification_Info = 2131689751;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131689752;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131689753;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689754;
		public static final int TextAppearance_Compat_Notification_Media = 2131689755;
		public static final int TextAppearance_Compat_Notification_Time = 2131689756;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131689757;
		public static final int TextAppearance_Compat_Notification_Title = 2131689758;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131689759;
		public static final int Transparent = 2131689806;
		public static final int Widget_Compat_NotificationActionContainer = 2131689879;
		public static final int Widget_Compat_NotificationActionText = 2131689880;

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] FontFamily;
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont;

		private styleable() {
		}

		static {
			int[] fontFamilyFontAttrs = { 2130968750, 2130968758, 2130968759 };
			FontFamilyFont = fontFamilyFontAttrs;
			int[] fontFamilyAttrs = { 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757 };
			FontFamily = fontFamilyAttrs;
		}
	}
}
