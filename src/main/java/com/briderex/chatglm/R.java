package com.briderex.chatglm;

public final class R {
    private R() {
    }

    public static final class id {
        public static int btn_engine1 = 2131230818;
        public static int btn_engine2 = 2131230819;
        public static int btn_engine3 = 2131230820;
        public static int btn_engine4 = 2131230821;
        public static int btn_enter = 2131230822;
        public static int btn_exit = 2131230823;
        public static int et_search_key = 2131230904;
        public static int fl_content = 2131230915;
        public static int ib_input_clean = 2131230936;
        public static int ib_refresh = 2131230937;
        public static int iv_baidu_btn = 2131230955;
        public static int iv_bing_btn = 2131230956;
        public static int iv_google_btn = 2131230957;
        public static int iv_ing = 2131230958;
        public static int iv_logo = 2131230959;
        public static int iv_min_logo = 2131230960;
        public static int iv_sogou_btn = 2131230961;
        public static int ll_cache_clear = 2131230974;
        public static int ll_engine_baidu = 2131230975;
        public static int ll_engine_bing = 2131230976;
        public static int ll_engine_google = 2131230977;
        public static int ll_engine_sogou = 2131230978;
        public static int ll_homeframent = 2131230979;
        public static int ll_search = 2131230980;
        public static int ll_search_engine = 2131230981;
        public static int ll_search_text = 2131230982;
        public static int ll_webview = 2131230983;
        public static int rb_nav1 = 2131231082;
        public static int rb_nav2 = 2131231083;
        public static int rb_nav3 = 2131231084;
        public static int rb_nav4 = 2131231085;
        public static int rg_navbar = 2131231088;
        public static int tv_about = 2131231206;
        public static int tv_baidu_text = 2131231207;
        public static int tv_bing_text = 2131231208;
        public static int tv_cache_size = 2131231209;
        public static int tv_confim_cancel = 2131231210;
        public static int tv_confim_ok = 2131231211;
        public static int tv_confim_text = 2131231212;
        public static int tv_default_engine = 2131231213;
        public static int tv_engine_ok = 2131231214;
        public static int tv_feedback = 2131231215;
        public static int tv_feedback_back = 2131231216;
        public static int tv_google_text = 2131231217;
        public static int tv_loading_text = 2131231218;
        public static int tv_privacy = 2131231219;
        public static int tv_privacy_back = 2131231220;
        public static int tv_privacy_ok = 2131231221;
        public static int tv_privacy_tips = 2131231222;
        public static int tv_sogou_text = 2131231223;
        public static int tv_toast_text = 2131231224;
        public static int view_tree_saved_state_registry_owner = 2131230720;
        public static int view_tree_view_model_store_owner = 2131230721;
        public static int wv_feedback_webview = 2131231244;
        public static int wv_main_webview = 2131231245;
        public static int wv_privacy_webview = 2131231246;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int baidu_name = 2131689502;
        public static int bing_name = 2131689503;
        public static int google_name = 2131689515;
        public static int input_hint_text = 2131689518;
        public static int privacy_tips = 2131689606;
        public static int privacy_tips_key1 = 2131689607;
        public static int privacy_tips_key2 = 2131689608;
        public static int sogou_name = 2131689610;
        public static int title_setting = 2131689612;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_ChatGLM = 2131755098;
        public static int EngineButton = 2131755286;
        public static int LaodDialog = 2131755287;
        public static int MatchWidthDialog = 2131755288;
        public static int TabButton = 2131755371;
        public static int Theme_ChatGLM = 2131755507;
        public static int some_id = 2131756032;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }

    public static final class color {
        public static int background = 2131034141;
        public static int black = 2131034146;
        public static int blue = 2131034147;
        public static int engine_btn = 2131034203;
        public static int engine_text = 2131034204;
        public static int ic_launcher_background = 2131034211;
        public static int setting_c1 = 2131034695;
        public static int setting_c2 = 2131034696;
        public static int split_line = 2131034697;
        public static int white = 2131034709;

        private color() {
        }
    }

    public static final class drawable {
        public static int black_bk_style = 2131165272;
        public static int btn_blue_style = 2131165273;
        public static int btn_style = 2131165282;
        public static int engine_dlg_style = 2131165288;
        public static int ic_arrow = 2131165289;
        public static int ic_back = 2131165290;
        public static int ic_back_disable = 2131165291;
        public static int ic_button_blue = 2131165292;
        public static int ic_button_white = 2131165293;
        public static int ic_forward = 2131165295;
        public static int ic_forward_disable = 2131165296;
        public static int ic_home = 2131165297;
        public static int ic_home_select = 2131165298;
        public static int ic_input_bg = 2131165299;
        public static int ic_input_clean = 2131165300;
        public static int ic_launcher_background = 2131165302;
        public static int ic_launcher_foreground = 2131165303;
        public static int ic_logo = 2131165304;
        public static int ic_mini_logo = 2131165308;
        public static int ic_refresh = 2131165313;
        public static int ic_select = 2131165314;
        public static int ic_setting = 2131165315;
        public static int ic_setting_select = 2131165316;
        public static int ic_splash = 2131165317;
        public static int loading = 2131165318;
        public static int splash = 2131165360;
        public static int white_bk_style = 2131165365;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_feedback = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_privacy = 2131427358;
        public static int activity_splash = 2131427359;
        public static int dialog_confirm = 2131427376;
        public static int fragment_home = 2131427377;
        public static int fragment_loading = 2131427378;
        public static int fragment_privacy = 2131427379;
        public static int fragment_search_engine = 2131427380;
        public static int fragment_setting = 2131427381;
        public static int toast_layout = 2131427453;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }
}
