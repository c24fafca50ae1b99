package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130903078;
        public static final int adSizes = 2130903079;
        public static final int adUnitId = 2130903080;
        public static final int buttonSize = 2130903135;
        public static final int circleCrop = 2130903149;
        public static final int colorScheme = 2130903167;
        public static final int imageAspectRatio = 2130903249;
        public static final int imageAspectRatioAdjust = 2130903250;
        public static final int layoutManager = 2130903263;
        public static final int reverseLayout = 2130903334;
        public static final int scopeUris = 2130903336;
        public static final int spanCount = 2130903357;
        public static final int stackFromEnd = 2130903363;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034171;
        public static final int common_google_signin_btn_text_dark_default = 2131034172;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034173;
        public static final int common_google_signin_btn_text_dark_focused = 2131034174;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034175;
        public static final int common_google_signin_btn_text_light = 2131034176;
        public static final int common_google_signin_btn_text_light_default = 2131034177;
        public static final int common_google_signin_btn_text_light_disabled = 2131034178;
        public static final int common_google_signin_btn_text_light_focused = 2131034179;
        public static final int common_google_signin_btn_text_light_pressed = 2131034180;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099794;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099795;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099796;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165282;
        public static final int common_google_signin_btn_icon_dark = 2131165283;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165284;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165285;
        public static final int common_google_signin_btn_icon_light = 2131165288;
        public static final int common_google_signin_btn_icon_light_focused = 2131165289;
        public static final int common_google_signin_btn_icon_light_normal = 2131165290;
        public static final int common_google_signin_btn_text_dark = 2131165292;
        public static final int common_google_signin_btn_text_dark_focused = 2131165293;
        public static final int common_google_signin_btn_text_dark_normal = 2131165294;
        public static final int common_google_signin_btn_text_light = 2131165297;
        public static final int common_google_signin_btn_text_light_focused = 2131165298;
        public static final int common_google_signin_btn_text_light_normal = 2131165299;
    }

    public static final class id {
        public static final int ad_container = 2131230758;
        public static final int adjust_height = 2131230760;
        public static final int adjust_width = 2131230761;
        public static final int auto = 2131230775;
        public static final int center = 2131230805;
        public static final int dark = 2131230822;
        public static final int icon_only = 2131230889;
        public static final int item_touch_helper_previous_elevation = 2131230927;
        public static final int light = 2131230955;
        public static final int none = 2131230993;
        public static final int normal = 2131230994;
        public static final int radio = 2131231018;
        public static final int standard = 2131231080;
        public static final int text = 2131231092;
        public static final int text2 = 2131231093;
        public static final int toolbar = 2131231104;
        public static final int wide = 2131231151;
        public static final int wrap_content = 2131231153;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;
    }

    public static final class string {
        public static final int accept = 2131623967;
        public static final int common_google_play_services_enable_button = 2131623974;
        public static final int common_google_play_services_enable_text = 2131623975;
        public static final int common_google_play_services_enable_title = 2131623976;
        public static final int common_google_play_services_install_button = 2131623977;
        public static final int common_google_play_services_install_text = 2131623978;
        public static final int common_google_play_services_install_title = 2131623979;
        public static final int common_google_play_services_notification_ticker = 2131623981;
        public static final int common_google_play_services_unknown_issue = 2131623982;
        public static final int common_google_play_services_unsupported_text = 2131623983;
        public static final int common_google_play_services_update_button = 2131623984;
        public static final int common_google_play_services_update_text = 2131623985;
        public static final int common_google_play_services_update_title = 2131623986;
        public static final int common_google_play_services_updating_text = 2131623987;
        public static final int common_google_play_services_wear_update_text = 2131623988;
        public static final int common_open_on_phone = 2131623989;
        public static final int common_signin_button_text = 2131623990;
        public static final int common_signin_button_text_long = 2131623991;
        public static final int decline = 2131623992;
        public static final int store_picture_message = 2131624018;
        public static final int store_picture_title = 2131624019;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689779;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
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
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
