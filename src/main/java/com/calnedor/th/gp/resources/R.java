package com.calnedor.th.gp.resources;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int plugin_fade_in = 2130771993;
        public static final int plugin_fade_out = 2130771994;

        private anim() {
        }
    }

    public static final class bool {
        public static final int Event_Switch = 2130968576;
        public static final int JapanVersion = 2130968577;
        public static final int OpenIpRequest = 2130968578;
        public static final int QueryProductInfo = 2130968579;
        public static final int openAutoAddOrder = 2130968584;
        public static final int refund_warn_confirm_box = 2130968585;
        public static final int refund_warn_once = 2130968586;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131165282;
        public static final int lebian_main_background_normal = 2131165443;
        public static final int plugin_btn_close = 2131165468;
        public static final int plugin_ui_ad = 2131165469;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cb_agree = 2131230838;
        public static final int cb_ignore = 2131230840;
        public static final int et_code = 2131230905;
        public static final int et_password = 2131230909;
        public static final int fl_back = 2131230915;
        public static final int fl_email = 2131230916;
        public static final int fl_exit = 2131230918;
        public static final int fl_facebook = 2131230920;
        public static final int fl_google = 2131230922;
        public static final int fl_guest = 2131230923;
        public static final int fl_line = 2131230924;
        public static final int fl_naver = 2131230925;
        public static final int fl_playgame = 2131230928;
        public static final int fl_twitter = 2131230929;
        public static final int fl_vk = 2131230930;
        public static final int frame_login = 2131230935;
        public static final int ib_email = 2131230978;
        public static final int ib_facebook = 2131230979;
        public static final int ib_google = 2131230980;
        public static final int ib_guest = 2131230981;
        public static final int ib_line = 2131230982;
        public static final int ib_naver = 2131230983;
        public static final int ib_playgame = 2131230984;
        public static final int ib_twitter = 2131230985;
        public static final int ib_vk = 2131230986;
        public static final int interval_tv = 2131230996;
        public static final int iv_email = 2131231004;
        public static final int iv_facebook = 2131231008;
        public static final int iv_fb_login_new = 2131231009;
        public static final int iv_google_login = 2131231010;
        public static final int iv_guest = 2131231011;
        public static final int iv_guest_login_new = 2131231012;
        public static final int iv_line = 2131231013;
        public static final int iv_login_logo = 2131231014;
        public static final int iv_twitter = 2131231021;
        public static final int iv_vk = 2131231022;
        public static final int layout_login_ib = 2131231028;
        public static final int ll_1 = 2131231089;
        public static final int ll_2 = 2131231090;
        public static final int ll_agreement = 2131231097;
        public static final int ll_code = 2131231098;
        public static final int ll_email = 2131231099;
        public static final int ll_facebook = 2131231101;
        public static final int ll_fb_login_new = 2131231102;
        public static final int ll_forgot_regist = 2131231103;
        public static final int ll_gg = 2131231104;
        public static final int ll_google = 2131231105;
        public static final int ll_google_login = 2131231106;
        public static final int ll_guest = 2131231108;
        public static final int ll_guest_login_new = 2131231109;
        public static final int ll_line = 2131231110;
        public static final int ll_twitter = 2131231114;
        public static final int ll_vk = 2131231115;
        public static final int qg_btn_login_calcel_auto = 2131231147;
        public static final int qg_img_login_success_state = 2131231151;
        public static final int qg_prog_login = 2131231153;
        public static final int qg_txt_auto_account = 2131231157;
        public static final int qg_txt_auto_login_state = 2131231158;
        public static final int qg_view_regist_content = 2131231165;
        public static final int sv_2 = 2131231228;
        public static final int tv_clause_content = 2131231261;
        public static final int tv_code_resend = 2131231262;
        public static final int tv_content = 2131231263;
        public static final int tv_continue = 2131231264;
        public static final int tv_email = 2131231266;
        public static final int tv_facebook = 2131231267;
        public static final int tv_fb_login_new = 2131231269;
        public static final int tv_forgot = 2131231271;
        public static final int tv_freePlay = 2131231272;
        public static final int tv_google_login = 2131231278;
        public static final int tv_guest = 2131231280;
        public static final int tv_guest_login_new = 2131231281;
        public static final int tv_line = 2131231283;
        public static final int tv_login = 2131231285;
        public static final int tv_notice = 2131231288;
        public static final int tv_register = 2131231295;
        public static final int tv_signUp = 2131231296;
        public static final int tv_submit = 2131231297;
        public static final int tv_title = 2131231300;
        public static final int tv_twitter = 2131231302;
        public static final int tv_useCdKey = 2131231303;
        public static final int tv_userName = 2131231304;
        public static final int tv_vk = 2131231306;

        private id() {
        }
    }

    public static final class integer {
        public static final int FloatBindType = 2131296256;
        public static final int FloatViewBindingType = 2131296257;
        public static final int LINE_CHANNEL_ID = 2131296258;

        private integer() {
        }
    }

    public static final class layout {
        public static final int hw_dialog_prompt_login_success = 2131427378;
        public static final int hw_fragment_email_login_japan = 2131427388;
        public static final int hw_fragment_gametips = 2131427389;
        public static final int hw_fragment_japan_login = 2131427393;
        public static final int hw_fragment_login = 2131427396;
        public static final int hw_fragment_register = 2131427398;
        public static final int hw_fragment_resetpassword_reset = 2131427399;
        public static final int hw_fragment_resetpassword_sendcode = 2131427400;
        public static final int qg_view_waitting_auto = 2131427446;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131492864;
        public static final int ds_bg = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int AF_DEV_KEY = 2131623936;
        public static final int CHANNEL = 2131623937;
        public static final int ChannelId = 2131623938;
        public static final int FanType = 2131623940;
        public static final int GameId = 2131623946;
        public static final int Line_channel_secret = 2131623948;
        public static final int Open_Iiem = 2131623949;
        public static final int ProductMonthCollect = 2131623950;
        public static final int SDKFloating = 2131623951;
        public static final int SDKLikeUrl = 2131623952;
        public static final int SDKProductCode = 2131623953;
        public static final int SDKRegister = 2131623954;
        public static final int SDKShareUrl = 2131623955;
        public static final int ServiceEmail = 2131623956;
        public static final int ShareFirstFacebook = 2131623957;
        public static final int UUCurrency = 2131623958;
        public static final int UUFreeLogin = 2131623959;
        public static final int UULog = 2131623960;
        public static final int UUSDKFanUrl = 2131623961;
        public static final int UUServerCollect = 2131623962;
        public static final int UUServiceType = 2131623963;
        public static final int WebOpen = 2131623964;
        public static final int WebPShow = 2131623965;
        public static final int facebook_app_id = 2131624048;
        public static final int facebook_provider_authorities = 2131624049;
        public static final int faq_string = 2131624052;
        public static final int fb_login_protocol_scheme = 2131624053;
        public static final int google_signin_client_id = 2131624062;
        public static final int hw_accountCenter_copy_failed = 2131624071;
        public static final int hw_accountCenter_copy_success = 2131624072;
        public static final int hw_accountCenter_role_id_copy = 2131624096;
        public static final int hw_accountCenter_role_id_title = 2131624097;
        public static final int hw_account_center_side_gift = 2131624116;
        public static final int image_url = 2131624249;
        public static final int invite_android_package = 2131624250;
        public static final int invite_android_version = 2131624251;
        public static final int invite_ios_appid = 2131624252;
        public static final int invite_ios_package = 2131624253;
        public static final int invite_ios_version = 2131624254;
        public static final int invite_mid_url = 2131624255;
        public static final int invite_uriprefix = 2131624256;
        public static final int invite_url = 2131624257;
        public static final int plugin_accountSwitch = 2131624266;
        public static final int plugin_achievement = 2131624267;
        public static final int plugin_antiAddictionQuery = 2131624268;
        public static final int plugin_cancel = 2131624269;
        public static final int plugin_center = 2131624270;
        public static final int plugin_data = 2131624271;
        public static final int plugin_exit = 2131624272;
        public static final int plugin_hideTool = 2131624273;
        public static final int plugin_login = 2131624274;
        public static final int plugin_login_account = 2131624275;
        public static final int plugin_login_password = 2131624276;
        public static final int plugin_login_title = 2131624277;
        public static final int plugin_logout = 2131624278;
        public static final int plugin_pause = 2131624279;
        public static final int plugin_pay = 2131624280;
        public static final int plugin_pay_content = 2131624281;
        public static final int plugin_rank = 2131624282;
        public static final int plugin_realNameRegister = 2131624283;
        public static final int plugin_showTool = 2131624284;
        public static final int plugin_submitLoginGameRole = 2131624285;
        public static final int plugin_sure = 2131624286;
        public static final int plugin_tips = 2131624287;
        public static final int plugin_waiting = 2131624288;
        public static final int productid_collect = 2131624289;
        public static final int sdk_share_content = 2131624320;
        public static final int sdk_share_url = 2131624321;
        public static final int uu_account_location = 2131624326;
        public static final int uu_google_pay_version = 2131624329;
        public static final int uu_role_label = 2131624332;
        public static final int uu_store_type = 2131624333;
        public static final int uu_web_url = 2131624334;

        private string() {
        }
    }

    public static final class style {
        public static final int plugin_anim_fade = 2131689880;
        public static final int plugin_fade = 2131689881;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131820545;
        public static final int network_security_config = 2131820547;

        private xml() {
        }
    }
}
