package com.lanvelix.cbframework;

public final class R {
    public static final class anim {
        public static final int cyberpay_cycle_7 = 0x7f04000c;
        public static final int cyberpay_shake = 0x7f04000d;
        public static final int cyberpay_slide_left_in = 0x7f04000e;
        public static final int cyberpay_slide_left_out = 0x7f04000f;
        public static final int cyberpay_slide_right_in = 0x7f040010;
        public static final int cyberpay_slide_right_out = 0x7f040011;
        public static final int fw_pop_out = 0x7f040012;
    }

    public static final class color {
        public static final int cyberpay_app_new_bg = 0x7f0d0017;
        public static final int cyberpay_dialog_msg_color = 0x7f0d0018;
        public static final int cyberpay_item_divider_color = 0x7f0d0019;
        public static final int cyberpay_line_split_bg = 0x7f0d001a;
        public static final int cyberpay_soft_guide_button_bg = 0x7f0d001b;
        public static final int cyberpay_text_black_color = 0x7f0d001c;
        public static final int cyberpay_text_blue_color = 0x7f0d001d;
        public static final int cyberpay_text_dark_red_color = 0x7f0d001e;
        public static final int cyberpay_text_document_color = 0x7f0d001f;
        public static final int cyberpay_text_gray_color = 0x7f0d0020;
        public static final int cyberpay_text_green_color = 0x7f0d0021;
        public static final int cyberpay_text_orderjine_color = 0x7f0d0022;
        public static final int cyberpay_text_ordertitle_color = 0x7f0d0023;
        public static final int cyberpay_text_red_color = 0x7f0d0024;
        public static final int cyberpay_text_white_color = 0x7f0d0025;
        public static final int cyberpay_trade_bg_blue = 0x7f0d0026;
        public static final int cyberpay_trade_bg_green = 0x7f0d0027;
        public static final int cyberpay_trade_bg_red = 0x7f0d0028;
        public static final int cyberpay_trade_bg_yellow = 0x7f0d0029;
        public static final int cyberpay_trade_line_bg = 0x7f0d002a;
        public static final int cyberpay_trade_line_bg1 = 0x7f0d002b;
        /**  透明色
         */
        public static final int cyberpay_transparence = 0x7f0d002c;
        public static final int frameColor;
        public static final int keyboard_bg = 0x7f0d0041;
        public static final int keyboard_char_btn_bg = 0x7f0d0042;
        public static final int keyboard_char_main_bg;
        public static final int keyboard_num_gong_splitline_bg = 0x7f0d0044;
        public static final int maskColor;
        public static final int possible_result_points = 0x7f0d0052;
        public static final int result_view = 0x7f0d005c;
        public static final int viewfinder_frame = 0x7f0d0074;
        public static final int viewfinder_laser = 0x7f0d0075;
        public static final int viewfinder_mask = 0x7f0d0076;

        static {
            maskColor = 0x7f0d004b;
            keyboard_char_main_bg = 0x7f0d0043;
            frameColor = 0x7f0d0034;
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080001;
        public static final int activity_vertical_margin = 0x7f080051;
        public static final int cyberpay_btn_common_height = 0x7f080053;
        public static final int cyberpay_button_margintop_height = 0x7f080054;
        public static final int cyberpay_content_margin_left_right = 0x7f080055;
        public static final int cyberpay_dialog_item_split_height = 0x7f080056;
        public static final int cyberpay_dialog_item_split_marginleft = 0x7f080057;
        public static final int cyberpay_fw_key_textSize;
        public static final int cyberpay_fw_operkey_textSize = 0x7f080059;
        public static final int cyberpay_header_title_margin_bottom = 0x7f08005a;
        public static final int cyberpay_header_title_margin_top = 0x7f08005b;
        public static final int cyberpay_input_height = 0x7f08005c;
        public static final int cyberpay_input_padding_bottom = 0x7f08005d;
        public static final int cyberpay_input_padding_left = 0x7f08005e;
        public static final int cyberpay_input_padding_right = 0x7f08005f;
        public static final int cyberpay_input_padding_top = 0x7f080060;
        public static final int cyberpay_item_height = 0x7f080061;
        public static final int cyberpay_line_space = 0x7f080062;
        public static final int cyberpay_main_contend = 0x7f080063;
        public static final int cyberpay_main_document_title = 0x7f080064;
        public static final int cyberpay_main_first_title = 0x7f080065;
        public static final int cyberpay_main_layout_padding_bottom = 0x7f080066;
        public static final int cyberpay_main_layout_padding_left = 0x7f080067;
        public static final int cyberpay_main_layout_padding_right = 0x7f080068;
        public static final int cyberpay_main_layout_padding_top = 0x7f080069;
        public static final int cyberpay_main_second_title = 0x7f08006a;
        public static final int cyberpay_qrcode_detail_label = 0x7f08001d;
        public static final int cyberpay_title_margin_left_right = 0x7f08006b;
        public static final int cyberpay_title_split_content_height = 0x7f08006c;
        public static final int cyberpay_title_split_height = 0x7f08006d;
        public static final int cyberpay_view_back_padding_bottom = 0x7f08006e;
        public static final int key_padding_outer = 0x7f08001e;
        public static final int qrcode_detail_label = 0x7f080008;

        static {
            cyberpay_fw_key_textSize = 0x7f080058;
        }
    }

    public static final class drawable {
        public static final int bjyh = 0x7f02008b;
        public static final int cyberpay_bank_default;
        public static final int cyberpay_bg_dialog = 0x7f0200a6;
        public static final int cyberpay_bg_orderinfo = 0x7f0200a7;
        public static final int cyberpay_btn_gray_big = 0x7f0200a8;
        public static final int cyberpay_btn_green_big;
        public static final int cyberpay_card = 0x7f0200aa;
        public static final int cyberpay_citic_icon = 0x7f0200ab;
        public static final int cyberpay_common_header = 0x7f0200ac;
        public static final int cyberpay_cvn2 = 0x7f0200ad;
        public static final int cyberpay_delete = 0x7f0200ae;
        public static final int cyberpay_dialog_bg2 = 0x7f0200af;
        public static final int cyberpay_down;
        public static final int cyberpay_editext_background = 0x7f0200b1;
        public static final int cyberpay_gray_btn_big = 0x7f0200b2;
        public static final int cyberpay_mobile = 0x7f0200b3;
        public static final int cyberpay_order_bottom = 0x7f0200b4;
        public static final int cyberpay_password = 0x7f0200b5;
        public static final int cyberpay_pop_bg = 0x7f0200b6;
        public static final int cyberpay_popup_success;
        public static final int cyberpay_popup_warn;
        public static final int cyberpay_search = 0x7f0200b9;
        public static final int cyberpay_search_bg = 0x7f0200ba;
        public static final int cyberpay_switchoff;
        public static final int cyberpay_switchon;
        public static final int cyberpay_up;
        public static final int cyberpay_upbg = 0x7f0200be;
        public static final int cyberpay_validdate = 0x7f0200bf;
        public static final int cyberpay_webview_back = 0x7f0200c0;
        public static final int cyberpay_yzm = 0x7f0200c1;
        public static final int fw_bg_dialog = 0x7f0200c9;
        public static final int fw_kb_backspace_normal = 0x7f0200ca;
        public static final int fw_kb_backspace_normal_nine = 0x7f0200cb;
        public static final int fw_kb_backspace_selected_nine = 0x7f0200cc;
        public static final int fw_kb_backspace_selected_selector;
        public static final int fw_kb_funkey_normal = 0x7f0200ce;
        public static final int fw_kb_funkey_selected = 0x7f0200cf;
        public static final int fw_kb_funkey_selector;
        public static final int fw_kb_key_normal;
        public static final int fw_kb_key_selector;
        public static final int fw_kb_nine_backspace = 0x7f0200d3;
        public static final int fw_kb_shift_normal;
        public static final int fw_kb_shift_selected;
        public static final int fw_kb_shift_selector = 0x7f0200d6;
        public static final int fw_keyboard_backspace;
        public static final int fw_qrcode_scan_line;
        public static final int fw_select_left;
        public static final int fw_select_middle;
        public static final int fw_select_right;
        public static final int gdyh = 0x7f0200dc;
        public static final int gfyh = 0x7f0200dd;
        public static final int gsyh = 0x7f0200de;
        public static final int hxyh = 0x7f0200e4;
        public static final int ic_launcher = 0x7f0200e8;
        public static final int jsyh = 0x7f020115;
        public static final int jtyh = 0x7f020116;
        public static final int msyh = 0x7f02011c;
        public static final int nyyh = 0x7f020121;
        public static final int pfyh = 0x7f020123;
        public static final int xyyh = 0x7f02016c;
        public static final int ycyh = 0x7f02016d;
        public static final int zgyh = 0x7f02016f;
        public static final int zsyh = 0x7f020170;
        public static final int zxyh = 0x7f020171;

        static {
            cyberpay_bank_default = 0x7f0200a5;
            cyberpay_btn_green_big = 0x7f0200a9;
            cyberpay_down = 0x7f0200b0;
            cyberpay_popup_success = 0x7f0200b7;
            cyberpay_popup_warn = 0x7f0200b8;
            cyberpay_switchoff = 0x7f0200bb;
            cyberpay_switchon = 0x7f0200bc;
            cyberpay_up = 0x7f0200bd;
            fw_kb_backspace_selected_selector = 0x7f0200cd;
            fw_kb_funkey_selector = 0x7f0200d0;
            fw_kb_key_normal = 0x7f0200d1;
            fw_kb_key_selector = 0x7f0200d2;
            fw_kb_shift_normal = 0x7f0200d4;
            fw_kb_shift_selected = 0x7f0200d5;
            fw_keyboard_backspace = 0x7f0200d7;
            fw_qrcode_scan_line = 0x7f0200d8;
            fw_select_left = 0x7f0200d9;
            fw_select_middle = 0x7f0200da;
            fw_select_right = 0x7f0200db;
        }
    }

    public static final class id {
        public static final int auto_focus = 0x7f0e0004;
        public static final int bu_payback = 0x7f0e00ce;
        public static final int decode = 0x7f0e0006;
        public static final int decode_failed = 0x7f0e0007;
        public static final int decode_succeeded = 0x7f0e0008;
        public static final int edt_searchbank_name = 0x7f0e00c8;
        public static final int encode_failed = 0x7f0e000b;
        public static final int encode_succeeded = 0x7f0e000c;
        public static final int id_btn_footer_green = 0x7f0e00af;
        public static final int id_clear_cardno = 0x7f0e00cd;
        public static final int id_common_check_vercode_btn_get_code = 0x7f0e00c2;
        public static final int id_common_dialog_btn_cancel = 0x7f0e00a9;
        public static final int id_common_dialog_btn_cancel_black = 0x7f0e00aa;
        public static final int id_common_dialog_btn_ok = 0x7f0e00a8;
        public static final int id_common_dialog_icon = 0x7f0e00a6;
        public static final int id_common_dialog_msg = 0x7f0e00a7;
        public static final int id_common_header_txt_title = 0x7f0e00a5;
        public static final int id_edt_bankcard_no = 0x7f0e00cc;
        public static final int id_edt_card_cvn = 0x7f0e00d5;
        public static final int id_edt_card_password = 0x7f0e00d8;
        public static final int id_edt_card_phone = 0x7f0e00d3;
        public static final int id_edt_card_validdate = 0x7f0e00d6;
        public static final int id_edt_card_validno = 0x7f0e00c3;
        public static final int id_img_order_button = 0x7f0e00bd;
        public static final int id_linear_order_document = 0x7f0e00b0;
        public static final int id_linear_order_mername = 0x7f0e00b4;
        public static final int id_linear_order_orderno = 0x7f0e00b6;
        public static final int id_linear_order_paymoney = 0x7f0e00b2;
        public static final int id_linear_order_time = 0x7f0e00b8;
        public static final int id_linear_split_line = 0x7f0e00ba;
        public static final int id_linear_singlecard = 0x7f0e00cf;
        public static final int id_modify_phone = 0x7f0e00d4;
        public static final int id_payinfo = 0x7f0e00ab;
        public static final int id_paybankinfo = 0x7f0e00ac;
        public static final int id_txt_card_no = 0x7f0e00d2;
        public static final int id_txt_order_document = 0x7f0e00b1;
        public static final int id_txt_order_mername = 0x7f0e00b5;
        public static final int id_txt_order_orderno = 0x7f0e00b7;
        public static final int id_txt_order_paymoney = 0x7f0e00b3;
        public static final int id_txt_order_time = 0x7f0e00b9;
        public static final int id_txt_order_tips = 0x7f0e00bb;
        public static final int id_txt_order_tips2 = 0x7f0e00bc;
        public static final int id_txt_ru_order_mername = 0x7f0e00be;
        public static final int id_txt_ru_order_orderno = 0x7f0e00c0;
        public static final int id_txt_ru_order_paymoney = 0x7f0e00c1;
        public static final int id_txt_ru_order_time = 0x7f0e00bf;
        public static final int img_addcommcard = 0x7f0e00da;
        public static final int img_bank_logo = 0x7f0e00ca;
        public static final int launch_product_query = 0x7f0e0010;
        public static final int linear_addcommcard = 0x7f0e00d9;
        public static final int linear_limit_tishi = 0x7f0e00c6;
        public static final int list_supportbanks = 0x7f0e00c9;
        public static final int ok = 0x7f0e00c7;
        public static final int pay_getsms_layout_view = 0x7f0e00d7;
        public static final int quit = 0x7f0e0013;
        public static final int restart_preview = 0x7f0e0014;
        public static final int return_scan_result = 0x7f0e0015;
        public static final int scroll_id = 0x7f0e00d0;
        public static final int search_book_contents_failed = 0x7f0e0016;
        public static final int search_book_contents_succeeded = 0x7f0e0017;
        public static final int title = 0x7f0e0054;
        public static final int txt_bank_name = 0x7f0e00cb;
        public static final int txt_bankname = 0x7f0e00d1;
        public static final int txt_limit_cardmoney = 0x7f0e00c5;
        public static final int txt_limit_cardnumber = 0x7f0e00c4;
        public static final int txt_limitmoney = 0x7f0e00ae;
        public static final int txt_supportbanklist = 0x7f0e00ad;
    }

    public static final class layout {
        public static final int cyberpay_common_app_header = 0x7f030023;
        public static final int cyberpay_common_dialog;
        public static final int cyberpay_mainpay_layout;
        public static final int cyberpay_orderinfo_layout = 0x7f030026;
        public static final int cyberpay_orderresult_layout = 0x7f030027;
        public static final int cyberpay_pay_check_vercode;
        public static final int cyberpay_pay_limitmoney_dialog_layout;
        public static final int cyberpay_pay_searchbanks_layout = 0x7f03002a;
        public static final int cyberpay_pay_supportbanks_layout;
        public static final int cyberpay_pay_supportlbanks_single_layout;
        public static final int cyberpay_paybankcardinfo_layout = 0x7f03002d;
        public static final int cyberpay_payresult_layout;
        public static final int cyberpay_singlecard_layout;

        static {
            cyberpay_common_dialog = 0x7f030024;
            cyberpay_mainpay_layout = 0x7f030025;
            cyberpay_pay_check_vercode = 0x7f030028;
            cyberpay_pay_limitmoney_dialog_layout = 0x7f030029;
            cyberpay_pay_supportbanks_layout = 0x7f03002b;
            cyberpay_pay_supportlbanks_single_layout = 0x7f03002c;
            cyberpay_payresult_layout = 0x7f03002e;
            cyberpay_singlecard_layout = 0x7f03002f;
        }
    }

    public static final class raw {
        public static final int cbcyberpay_mappingclass = 0x7f060000;
        public static final int cbframework_cert;
        public static final int cbframework_config;
        public static final int cbframework_datamapping;
        public static final int cbframework_license;
        public static final int cbframework_log;
        public static final int cbframework_trustcerts;

        static {
            cbframework_cert = 0x7f060001;
            cbframework_config = 0x7f060002;
            cbframework_datamapping = 0x7f060003;
            cbframework_license = 0x7f060004;
            cbframework_log = 0x7f060005;
            cbframework_trustcerts = 0x7f060006;
        }
    }

    public static final class string {
        public static final int cyberpay_app_name;
        public static final int cyberpay_card_cvn_hint = 0x7f07002c;
        public static final int cyberpay_card_password_hint = 0x7f07002d;
        public static final int cyberpay_card_phone_hint = 0x7f07002e;
        public static final int cyberpay_card_savecommonbank = 0x7f07002f;
        public static final int cyberpay_card_validdate_hint = 0x7f070030;
        public static final int cyberpay_checktopmoney;
        public static final int cyberpay_common_cancel;
        public static final int cyberpay_common_get_vercode;
        public static final int cyberpay_common_next = 0x7f070034;
        public static final int cyberpay_common_ok;
        public static final int cyberpay_error_input_cardno;
        public static final int cyberpay_error_input_cardno_count_error;
        public static final int cyberpay_error_input_cardno_error;
        public static final int cyberpay_inputcardinfo_modifyphone = 0x7f070039;
        public static final int cyberpay_moresupportbank;
        public static final int cyberpay_okpay = 0x7f07003b;
        public static final int cyberpay_order_document = 0x7f07003c;
        public static final int cyberpay_order_orderno = 0x7f07003d;
        public static final int cyberpay_order_ordertime = 0x7f07003e;
        public static final int cyberpay_order_payeename = 0x7f07003f;
        public static final int cyberpay_order_paymoney = 0x7f070040;
        public static final int cyberpay_order_tips = 0x7f070041;
        public static final int cyberpay_order_tips2 = 0x7f070042;
        public static final int cyberpay_pay_common_card_getsms_time;
        public static final int cyberpay_pay_common_payend_success = 0x7f070044;
        public static final int cyberpay_pay_common_supportbanks;
        public static final int cyberpay_pay_error_mobilefalse;
        public static final int cyberpay_pay_error_mobilenull;
        public static final int cyberpay_pay_limitquery_cardmoney_citichave;
        public static final int cyberpay_pay_limitquery_cardmoney_dialog;
        public static final int cyberpay_pay_limitquery_cardnumber;
        public static final int cyberpay_pay_limitquery_cardtishi = 0x7f07004b;
        public static final int cyberpay_pay_loading_text;
        public static final int cyberpay_pay_money;
        public static final int cyberpay_pay_payend_back = 0x7f07004e;
        public static final int cyberpay_pay_search_banks = 0x7f07004f;
        public static final int cyberpay_validno_hint = 0x7f070050;

        static {
            cyberpay_app_name = 0x7f07002b;
            cyberpay_checktopmoney = 0x7f070031;
            cyberpay_common_cancel = 0x7f070032;
            cyberpay_common_get_vercode = 0x7f070033;
            cyberpay_common_ok = 0x7f070035;
            cyberpay_error_input_cardno = 0x7f070036;
            cyberpay_error_input_cardno_count_error = 0x7f070037;
            cyberpay_error_input_cardno_error = 0x7f070038;
            cyberpay_moresupportbank = 0x7f07003a;
            cyberpay_pay_common_card_getsms_time = 0x7f070043;
            cyberpay_pay_common_supportbanks = 0x7f070045;
            cyberpay_pay_error_mobilefalse = 0x7f070046;
            cyberpay_pay_error_mobilenull = 0x7f070047;
            cyberpay_pay_limitquery_cardmoney_citichave = 0x7f070048;
            cyberpay_pay_limitquery_cardmoney_dialog = 0x7f070049;
            cyberpay_pay_limitquery_cardnumber = 0x7f07004a;
            cyberpay_pay_loading_text = 0x7f07004c;
            cyberpay_pay_money = 0x7f07004d;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f090003;
        public static final int AppTheme = 0x7f090078;
        public static final int CyberAnimation_Activity = 0x7f0900a8;
        public static final int cyberpay_app_new_bg = 0x7f090134;
        public static final int cyberpay_dialog;
        public static final int cyberpay_popAnimation = 0x7f090136;
        public static final int cyberpay_style_base_btn = 0x7f090137;
        public static final int cyberpay_style_black_btn = 0x7f090138;
        public static final int cyberpay_style_gray_btn = 0x7f090139;
        public static final int cyberpay_style_green_btn = 0x7f09013a;
        public static final int cyberpay_style_header_title = 0x7f09013b;
        public static final int cyberpay_style_linearlayout = 0x7f09013c;
        public static final int cyberpay_style_listView = 0x7f09013d;
        public static final int cyberpay_style_newpay_cardstyle = 0x7f09013e;
        public static final int cyberpay_style_newpay_cardtextstyle = 0x7f09013f;
        public static final int cyberpay_style_posandtaxi = 0x7f090140;
        public static final int cyberpay_theme_dialog;

        static {
            cyberpay_dialog = 0x7f090135;
            cyberpay_theme_dialog = 0x7f090141;
        }
    }
}
