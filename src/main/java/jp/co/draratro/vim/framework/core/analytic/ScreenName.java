/*
 * Fixed set of app screens, each mapped to the string id that getId returns for analytics
 * reporting.
 */
package jp.co.draratro.vim.framework.core.analytic;

/**
 * the names of screens
 */
public enum ScreenName {
    ADD_DEVICE_SCREEN("add_device"),
    SELECT_DEVICE_SCREEN("select_device"),
    DEVICE_SETTINGS_SCREEN("device_settings"),
    DEVICE_OFFLINE_SCREEN("offline_device"),
    PHYSICAL_REMOTE_MAIN_SCREEN("physical_remote_main"),
    SIMPLE_REMOTE_SCREEN("simple_remote"),
    FREE_CURSOR_SCREEN("free_cursor"),
    SETTINGS_LIST_MAIN_SCREEN("settings_list_main"),
    ABOUT_THIS_APP_SCREEN("about_this_app"),
    EULA_SCREEN("eula"),
    PP_SCREEN("pp"),
    HELP_SCREEN("help"),
    LICENSE_SCREEN("license"),
    WELCOME_SCREEN("welcome"),
    ADD_DEVICE_COMPLETE_SCREEN("add_device_complete"),
    /**
     * Unlike the other ids, this one is camelCase, not snake_case, so anything matching ids must
     * use it exactly.
     */
    FRANCE_ACCESSIBILITY_SCREEN("franceAccessibility"),
    ;

    private final String id;
    private ScreenName(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
