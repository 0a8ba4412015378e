package com.google.zxing.client.android;

public final class R {

    private R() {}

    public static final class anim {
        public static final int loading = 2130771985;

        private anim() {}
    }

    public static final class array {
        public static final int country_codes = 2130903045;
        public static final int preferences_front_light_options = 2130903048;
        public static final int preferences_front_light_values = 2130903049;

        private array() {}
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

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int black = 2131099684;
        public static final int black_gray = 2131099685;
        public static final int contents_text = 2131099730;
        public static final int encode_view = 2131099752;
        public static final int gray = 2131099761;
        public static final int light_gray = 2131099784;
        public static final int listView_normal = 2131099787;
        public static final int listview_focused = 2131099796;
        public static final int listview_pressed = 2131099797;
        public static final int listview_selected = 2131099798;
        public static final int notification_action_color_filter = 2131099811;
        public static final int notification_icon_bg_color = 2131099812;
        public static final int notification_material_background_media_default_color = 2131099813;
        public static final int possible_result_points;
        public static final int primary_text_default_material_dark = 2131099824;
        public static final int red = 2131099829;
        public static final int result_minor_text = 2131099831;
        public static final int result_points;
        public static final int result_text = 2131099833;
        public static final int result_view;
        public static final int ripple_material_light = 2131099836;
        public static final int secondary_text_default_material_dark = 2131099838;
        public static final int secondary_text_default_material_light = 2131099839;
        public static final int status_text = 2131099844;
        public static final int title_bar_click = 2131099860;
        public static final int transparent = 2131099863;
        public static final int transparent_background = 2131099864;
        public static final int viewfinder_laser;
        public static final int viewfinder_mask;
        public static final int white = 2131099881;

        // Assigned at class init so these ids are not inlined as compile-time constants
        static {
            possible_result_points = 2131099819;
            result_points = 2131099832;
            result_view = 2131099834;
            viewfinder_laser = 2131099879;
            viewfinder_mask = 2131099880;
        }

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;
        public static final int compat_button_inset_horizontal_material = 2131165300;
        public static final int compat_button_inset_vertical_material = 2131165301;
        public static final int compat_button_padding_horizontal_material = 2131165302;
        public static final int compat_button_padding_vertical_material = 2131165303;
        public static final int compat_control_corner_material = 2131165304;
        public static final int half_padding = 2131165377;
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
        public static final int standard_padding = 2131165460;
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

        private dimen() {}
    }

    public static final class drawable {
        public static final int back = 2131230864;
        public static final int ic_launcher = 2131231091;
        public static final int launcher_icon;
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
        public static final int share_via_barcode = 2131231237;
        public static final int shopper_icon;
        public static final int title_bar_selectot = 2131231257;
        public static final int titlebar_bg = 2131231258;

        static {
            launcher_icon = 2131231123;
            shopper_icon = 2131231238;
        }

        private drawable() {}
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
        public static final int back_button;
        public static final int barcode_image_view;
        public static final int blocking = 2131296337;
        public static final int bookmark_title;
        public static final int bookmark_url;
        public static final int button1 = 2131296377;
        public static final int cancel_action = 2131296383;
        public static final int cancel_button = 2131296384;
        public static final int cancel_report = 2131296385;
        public static final int chronometer = 2131296406;
        public static final int contents_supplement_text_view;
        public static final int contents_text_view;
        public static final int decode;
        public static final int decode_failed;
        public static final int decode_succeeded;
        public static final int done_button;
        public static final int end_padder = 2131296502;
        public static final int footer_view_id = 2131296564;
        public static final int footer_view_progressbar = 2131296565;
        public static final int footer_view_text = 2131296566;
        public static final int forever = 2131296567;
        public static final int format_text_view;
        public static final int help_contents;
        public static final int history_detail;
        public static final int history_title;
        public static final int icon = 2131296624;
        public static final int icon_group = 2131296626;
        public static final int image_view;
        public static final int info = 2131296660;
        public static final int italic = 2131296663;
        public static final int launch_product_query;
        public static final int line1 = 2131296692;
        public static final int line3 = 2131296693;
        public static final int media_actions = 2131296720;
        public static final int menu_encode;
        public static final int menu_help;
        public static final int menu_history;
        public static final int menu_history_clear_text = 2131296724;
        public static final int menu_history_send = 2131296725;
        public static final int menu_settings;
        public static final int menu_share;
        public static final int meta_text_view;
        public static final int meta_text_view_label;
        public static final int native_library_missing_buttons = 2131296759;
        public static final int native_library_missing_text = 2131296760;
        public static final int normal = 2131296769;
        public static final int notification_background = 2131296770;
        public static final int notification_main_column = 2131296771;
        public static final int notification_main_column_container = 2131296772;
        public static final int ok_button = 2131296787;
        public static final int page_number_view;
        public static final int preview_view;
        public static final int progress = 2131296842;
        public static final int query_button;
        public static final int query_text_view;
        public static final int quit;
        public static final int report_text = 2131296894;
        public static final int restart_preview;
        public static final int result_button_view;
        public static final int result_list_view;
        public static final int result_view;
        public static final int return_scan_result;
        public static final int right_icon = 2131296906;
        public static final int right_side = 2131296907;
        public static final int send_report = 2131296945;
        public static final int share_app_button;
        public static final int share_bookmark_button;
        public static final int share_clipboard_button;
        public static final int share_contact_button;
        public static final int share_text_view;
        public static final int shopper_button;
        public static final int snippet_view;
        public static final int status_bar_latest_event_content = 2131296990;
        public static final int status_view;
        public static final int text = 2131297015;
        public static final int text2 = 2131297016;
        public static final int time = 2131297023;
        public static final int time_text_view;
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
        public static final int type_text_view;
        public static final int update_progress = 2131297179;
        public static final int viewfinder_view;

        static {
            back_button = 2131296330;
            barcode_image_view = 2131296331;
            bookmark_title = 2131296351;
            bookmark_url = 2131296352;
            contents_supplement_text_view = 2131296461;
            contents_text_view = 2131296462;
            decode = 2131296470;
            decode_failed = 2131296471;
            decode_succeeded = 2131296472;
            done_button = 2131296491;
            format_text_view = 2131296568;
            help_contents = 2131296583;
            history_detail = 2131296584;
            history_title = 2131296585;
            image_view = 2131296656;
            launch_product_query = 2131296670;
            menu_encode = 2131296721;
            menu_help = 2131296722;
            menu_history = 2131296723;
            menu_settings = 2131296727;
            menu_share = 2131296728;
            meta_text_view = 2131296730;
            meta_text_view_label = 2131296731;
            page_number_view = 2131296808;
            preview_view = 2131296838;
            query_button = 2131296855;
            query_text_view = 2131296856;
            quit = 2131296857;
            restart_preview = 2131296896;
            result_button_view = 2131296897;
            result_list_view = 2131296898;
            result_view = 2131296899;
            return_scan_result = 2131296904;
            share_app_button = 2131296948;
            share_bookmark_button = 2131296949;
            share_clipboard_button = 2131296951;
            share_contact_button = 2131296952;
            share_text_view = 2131296954;
            shopper_button = 2131296955;
            snippet_view = 2131296976;
            status_view = 2131296991;
            time_text_view = 2131297028;
            type_text_view = 2131297061;
            viewfinder_view = 2131297201;
        }

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427363;
        public static final int bookmark_picker_list_item;
        public static final int bug_report_view = 2131427384;
        public static final int capture;
        public static final int encode;
        public static final int footer_view = 2131427439;
        public static final int help;
        public static final int history_list_item;
        public static final int main = 2131427466;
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
        public static final int progress_ums_update = 2131427526;
        public static final int search_book_contents;
        public static final int search_book_contents_header;
        public static final int search_book_contents_list_item;
        public static final int share;
        public static final int title_bar = 2131427555;
        public static final int top_layer = 2131427557;
        public static final int update_progress = 2131427588;

        static {
            bookmark_picker_list_item = 2131427381;
            capture = 2131427392;
            encode = 2131427426;
            help = 2131427443;
            history_list_item = 2131427444;
            search_book_contents = 2131427534;
            search_book_contents_header = 2131427535;
            search_book_contents_list_item = 2131427536;
            share = 2131427541;
        }

        private layout() {}
    }

    public static final class menu {
        public static final int capture = 2131492864;
        public static final int encode;
        public static final int history;
        public static final int main = 2131492867;

        static {
            encode = 2131492865;
            history = 2131492866;
        }

        private menu() {}
    }

    public static final class raw {
        public static final int beep;

        static {
            beep = 2131558400;
        }

        private raw() {}
    }

    public static final class string {
        public static final int action_settings = 2131623979;
        public static final int app_name;
        public static final int app_picker_name = 2131623987;
        public static final int bookmark_picker_name = 2131623991;
        public static final int button_add_calendar;
        public static final int button_add_contact;
        public static final int button_back = 2131623996;
        public static final int button_book_search;
        public static final int button_cancel;
        public static final int button_custom_product_search;
        public static final int button_dial;
        public static final int button_done = 2131624001;
        public static final int button_email;
        public static final int button_get_directions;
        public static final int button_google_shopper = 2131624004;
        public static final int button_mms;
        public static final int button_ok;
        public static final int button_open_browser;
        public static final int button_product_search;
        public static final int button_search_book_contents;
        public static final int button_share_app = 2131624010;
        public static final int button_share_bookmark = 2131624011;
        public static final int button_share_by_email;
        public static final int button_share_by_sms;
        public static final int button_share_clipboard = 2131624014;
        public static final int button_share_contact = 2131624015;
        public static final int button_show_map;
        public static final int button_sms;
        public static final int button_web_search;
        public static final int button_wifi;
        public static final int contents_contact;
        public static final int contents_email;
        public static final int contents_location;
        public static final int contents_phone;
        public static final int contents_sms;
        public static final int contents_text;
        public static final int hello = 2131624062;
        public static final int hello_world = 2131624063;
        public static final int history_clear_one_history_text;
        public static final int history_clear_text = 2131624065;
        public static final int history_email_title = 2131624066;
        public static final int history_empty;
        public static final int history_empty_detail;
        public static final int history_send = 2131624069;
        public static final int history_title = 2131624070;
        public static final int load_more = 2131624092;
        public static final int load_over = 2131624093;
        public static final int loading = 2131624094;
        public static final int menu_encode_mecard;
        public static final int menu_encode_vcard;
        public static final int menu_help = 2131624100;
        public static final int menu_history = 2131624101;
        public static final int menu_settings = 2131624102;
        public static final int menu_share = 2131624103;
        public static final int msg_bulk_mode_scanned;
        public static final int msg_camera_framework_bug;
        public static final int msg_default_format = 2131624108;
        public static final int msg_default_meta = 2131624109;
        public static final int msg_default_mms_subject;
        public static final int msg_default_status;
        public static final int msg_default_time = 2131624112;
        public static final int msg_default_type = 2131624113;
        public static final int msg_encode_contents_failed;
        public static final int msg_google_books;
        public static final int msg_google_product;
        public static final int msg_google_shopper_missing;
        public static final int msg_install_google_shopper;
        public static final int msg_intent_failed;
        public static final int msg_redirect;
        public static final int msg_sbc_book_not_searchable;
        public static final int msg_sbc_failed;
        public static final int msg_sbc_no_page_returned;
        public static final int msg_sbc_page;
        public static final int msg_sbc_results;
        public static final int msg_sbc_searching_book;
        public static final int msg_sbc_snippet_unavailable;
        public static final int msg_sbc_unknown_page;
        public static final int msg_share_explanation = 2131624129;
        public static final int msg_share_subject_line;
        public static final int msg_share_text = 2131624131;
        public static final int msg_sure = 2131624132;
        public static final int msg_unmount_usb;
        public static final int no_data = 2131624140;
        public static final int not_connected = 2131624141;
        public static final int preferences_actions_title = 2131624154;
        public static final int preferences_auto_focus_title = 2131624155;
        public static final int preferences_bulk_mode_summary = 2131624156;
        public static final int preferences_bulk_mode_title = 2131624157;
        public static final int preferences_copy_to_clipboard_title = 2131624158;
        public static final int preferences_custom_product_search_summary = 2131624159;
        public static final int preferences_custom_product_search_title = 2131624160;
        public static final int preferences_decode_1D_title = 2131624161;
        public static final int preferences_decode_Data_Matrix_title = 2131624162;
        public static final int preferences_decode_QR_title = 2131624163;
        public static final int preferences_device_bug_workarounds_title = 2131624164;
        public static final int preferences_disable_continuous_focus_summary = 2131624165;
        public static final int preferences_disable_continuous_focus_title = 2131624166;
        public static final int preferences_disable_exposure_title = 2131624167;
        public static final int preferences_front_light_auto = 2131624168;
        public static final int preferences_front_light_off = 2131624169;
        public static final int preferences_front_light_on = 2131624170;
        public static final int preferences_front_light_summary = 2131624171;
        public static final int preferences_front_light_title = 2131624172;
        public static final int preferences_general_title = 2131624173;
        public static final int preferences_name = 2131624174;
        public static final int preferences_play_beep_title = 2131624175;
        public static final int preferences_remember_duplicates_summary = 2131624176;
        public static final int preferences_remember_duplicates_title = 2131624177;
        public static final int preferences_result_title = 2131624178;
        public static final int preferences_scanning_title = 2131624179;
        public static final int preferences_search_country = 2131624180;
        public static final int preferences_supplemental_summary = 2131624181;
        public static final int preferences_supplemental_title = 2131624182;
        public static final int preferences_try_bsplus = 2131624183;
        public static final int preferences_try_bsplus_summary = 2131624184;
        public static final int preferences_vibrate_title = 2131624185;
        public static final int result_address_book;
        public static final int result_calendar;
        public static final int result_email_address;
        public static final int result_geo;
        public static final int result_isbn;
        public static final int result_product;
        public static final int result_sms;
        public static final int result_tel;
        public static final int result_text;
        public static final int result_uri;
        public static final int result_wifi;
        public static final int retry = 2131624210;
        public static final int sbc_name;
        public static final int share_name = 2131624219;
        public static final int status_bar_notification_info_overflow = 2131624224;
        public static final int wifi_changing_network;
        public static final int wifi_ssid_label;
        public static final int wifi_type_label;

        static {
            app_name = 2131623986;
            button_add_calendar = 2131623994;
            button_add_contact = 2131623995;
            button_book_search = 2131623997;
            button_cancel = 2131623998;
            button_custom_product_search = 2131623999;
            button_dial = 2131624000;
            button_email = 2131624002;
            button_get_directions = 2131624003;
            button_mms = 2131624005;
            button_ok = 2131624006;
            button_open_browser = 2131624007;
            button_product_search = 2131624008;
            button_search_book_contents = 2131624009;
            button_share_by_email = 2131624012;
            button_share_by_sms = 2131624013;
            button_show_map = 2131624016;
            button_sms = 2131624017;
            button_web_search = 2131624018;
            button_wifi = 2131624019;
            contents_contact = 2131624042;
            contents_email = 2131624043;
            contents_location = 2131624044;
            contents_phone = 2131624045;
            contents_sms = 2131624046;
            contents_text = 2131624047;
            history_clear_one_history_text = 2131624064;
            history_empty = 2131624067;
            history_empty_detail = 2131624068;
            menu_encode_mecard = 2131624098;
            menu_encode_vcard = 2131624099;
            msg_bulk_mode_scanned = 2131624106;
            msg_camera_framework_bug = 2131624107;
            msg_default_mms_subject = 2131624110;
            msg_default_status = 2131624111;
            msg_encode_contents_failed = 2131624114;
            msg_google_books = 2131624115;
            msg_google_product = 2131624116;
            msg_google_shopper_missing = 2131624117;
            msg_install_google_shopper = 2131624118;
            msg_intent_failed = 2131624119;
            msg_redirect = 2131624120;
            msg_sbc_book_not_searchable = 2131624121;
            msg_sbc_failed = 2131624122;
            msg_sbc_no_page_returned = 2131624123;
            msg_sbc_page = 2131624124;
            msg_sbc_results = 2131624125;
            msg_sbc_searching_book = 2131624126;
            msg_sbc_snippet_unavailable = 2131624127;
            msg_sbc_unknown_page = 2131624128;
            msg_share_subject_line = 2131624130;
            msg_unmount_usb = 2131624133;
            result_address_book = 2131624199;
            result_calendar = 2131624200;
            result_email_address = 2131624201;
            result_geo = 2131624202;
            result_isbn = 2131624203;
            result_product = 2131624204;
            result_sms = 2131624205;
            result_tel = 2131624206;
            result_text = 2131624207;
            result_uri = 2131624208;
            result_wifi = 2131624209;
            sbc_name = 2131624215;
            wifi_changing_network = 2131624321;
            wifi_ssid_label = 2131624322;
            wifi_type_label = 2131624323;
        }

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689481;
        public static final int AppTheme = 2131689482;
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

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130968750, 2130968758, 2130968759};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;

        private styleable() {}
    }

    public static final class xml {
        public static final int preferences;

        static {
            preferences = 2131820545;
        }

        private xml() {}
    }
}
