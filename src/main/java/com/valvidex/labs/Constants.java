package com.valvidex.labs;

/**
 * App-wide constant tables: main and details tabs, MQTT topic groups, fallback colours and the
 * preference keys reported as settings events.
 */
public class Constants {

    // Tab ids by pager position: 0 apps, 1 xposed, 2 wallpapers, 3 discover.
    public static final int[] TAB_IDS = {0, 1, 2, 3};

    /**
     * Same order and length as TAB_IDS; the index is the pager position.
     */
    public static final int[] TAB_TITLES = {
            R.string.tab_title_apps,
            R.string.tab_title_xposed,
            R.string.tab_title_wallpapers,
            R.string.tab_title_discover
    };

    public static final int[] TAB_LAYOUTS = {
            R.layout.tab_apps,
            R.layout.tab_xposed,
            R.layout.tab_wallpapers,
            R.layout.tab_discover
    };

    // Slots 0, 1, 2 hold the details, screenshots and reviews views, in the order their
    // presenters report.
    public static final int[] APP_DETAILS_TAB_TITLES = {
            R.string.app_details_tab_details,
            R.string.app_details_tab_screenshots,
            R.string.app_details_tab_reviews
    };

    /**
     * Parallel to APP_DETAILS_TAB_TITLES; slot i of both describes the same tab.
     */
    public static final int[] APP_DETAILS_TAB_LAYOUTS = {
            R.layout.tab_app_details,
            R.layout.tab_app_screenshots,
            R.layout.tab_app_reviews
    };

    // MQTT topic prefix by tab type (0 apps, 1 xposed).
    public static final String[] TOPIC_GROUPS = {"app/", "xposed/"};

    /**
     * Each entry is a "#RRGGBB" string.
     */
    public static final String[] MATERIAL_COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#009688", "#4CAF50", "#FF9800", "#795548"
    };

    /**
     * Entries must match the preference keys exactly; renaming a preference means renaming it here
     * too.
     */
    public static final String[] PREF_SETTINGS = {
            "theme",
            "discover_theme",
            "settings_font_size",
            "settings_chrome_tabs_enabled",
            "settings_start_navdrawer_closed",
            "settings_teslaunread_enabled",
            "settings_force_english",
            "analytics_opt_in",
            "labs_release_chan",
            "settings_forum_launcher_enabled",
            "settings_clipboard_copy_enabled",
            "settings_hide_disabled_apps",
            "settings_labs_notifications",
            "settings_forums_notifications",
            "settings_forum_news_hidden",
            "settings_grid_portrait",
            "settings_grid_landscape",
            "settings_no_signature",
            "settings_signature",
            "settings_unseen_thread"
    };

    public static final String TELEGRAM_GROUP = "https://chat.example/labs";
}
