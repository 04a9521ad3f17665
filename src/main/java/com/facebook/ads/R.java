package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int buttonSize = 2130903119;
        public static final int circleCrop = 2130903134;
        public static final int colorScheme = 2130903152;
        public static final int imageAspectRatio = 2130903268;
        public static final int imageAspectRatioAdjust = 2130903269;
        public static final int layoutManager = 2130903287;
        public static final int reverseLayout = 2130903408;
        public static final int scopeUris = 2130903410;
        public static final int spanCount = 2130903425;
        public static final int stackFromEnd = 2130903431;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034161;
        public static final int common_google_signin_btn_text_dark_default = 2131034162;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034163;
        public static final int common_google_signin_btn_text_dark_focused = 2131034164;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034165;
        public static final int common_google_signin_btn_text_light = 2131034166;
        public static final int common_google_signin_btn_text_light_default = 2131034167;
        public static final int common_google_signin_btn_text_light_disabled = 2131034168;
        public static final int common_google_signin_btn_text_light_focused = 2131034169;
        public static final int common_google_signin_btn_text_light_pressed = 2131034170;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100442;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100443;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100444;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165291;
        public static final int common_google_signin_btn_icon_dark = 2131165292;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165293;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165294;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165295;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165296;
        public static final int common_google_signin_btn_icon_light = 2131165297;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165298;
        public static final int common_google_signin_btn_icon_light_focused = 2131165299;
        public static final int common_google_signin_btn_icon_light_normal = 2131165300;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165301;
        public static final int common_google_signin_btn_text_dark = 2131165302;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165303;
        public static final int common_google_signin_btn_text_dark_focused = 2131165304;
        public static final int common_google_signin_btn_text_dark_normal = 2131165305;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165306;
        public static final int common_google_signin_btn_text_light = 2131165307;
        public static final int common_google_signin_btn_text_light_disabled = 2131165308;
        public static final int common_google_signin_btn_text_light_focused = 2131165309;
        public static final int common_google_signin_btn_text_light_normal = 2131165310;
        public static final int common_google_signin_btn_text_light_pressed = 2131165311;
        public static final int places_ic_clear = 2131165379;
        public static final int places_ic_search = 2131165380;
    }

    public static final class id {
        public static final int adjust_height = 2131230754;
        public static final int adjust_width = 2131230755;
        public static final int auto = 2131230761;
        public static final int center = 2131230778;
        public static final int dark = 2131230794;
        public static final int icon_only = 2131230844;
        public static final int item_touch_helper_previous_elevation = 2131230850;
        public static final int light = 2131230899;
        public static final int none = 2131230942;
        public static final int normal = 2131230943;
        public static final int radio = 2131230958;
        public static final int standard = 2131231012;
        public static final int text = 2131231020;
        public static final int text2 = 2131231021;
        public static final int toolbar = 2131231033;
        public static final int wide = 2131231079;
        public static final int wrap_content = 2131231082;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;
    }

    public static final class string {
        public static final int accept = 2131558429;
        public static final int common_google_play_services_enable_button = 2131558438;
        public static final int common_google_play_services_enable_text = 2131558439;
        public static final int common_google_play_services_enable_title = 2131558440;
        public static final int common_google_play_services_install_button = 2131558441;
        public static final int common_google_play_services_install_text = 2131558442;
        public static final int common_google_play_services_install_title = 2131558443;
        public static final int common_google_play_services_notification_ticker = 2131558444;
        public static final int common_google_play_services_unknown_issue = 2131558445;
        public static final int common_google_play_services_unsupported_text = 2131558446;
        public static final int common_google_play_services_update_button = 2131558447;
        public static final int common_google_play_services_update_text = 2131558448;
        public static final int common_google_play_services_update_title = 2131558449;
        public static final int common_google_play_services_updating_text = 2131558450;
        public static final int common_google_play_services_wear_update_text = 2131558451;
        public static final int common_open_on_phone = 2131558452;
        public static final int common_signin_button_text = 2131558453;
        public static final int common_signin_button_text_long = 2131558454;
        public static final int create_calendar_message = 2131558455;
        public static final int create_calendar_title = 2131558456;
        public static final int debug_menu_ad_information = 2131558457;
        public static final int debug_menu_creative_preview = 2131558458;
        public static final int debug_menu_title = 2131558459;
        public static final int debug_menu_troubleshooting = 2131558460;
        public static final int decline = 2131558461;
        public static final int store_picture_message = 2131558494;
        public static final int store_picture_title = 2131558495;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131624228;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130903134, 2130903268, 2130903269};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903287, 2130903408, 2130903425, 2130903431};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] SignInButton = {2130903119, 2130903152, 2130903410};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
