package jp.co.draratro.vim.framework.ui.theme;

/**
 * Interface to manage app theme.
 */
public interface ThemeManager {
    /**
     * Possible theme options of the app.
     */
    enum AppTheme {
        /**
         * Light and Dark are the only choices; there is no value for following a system setting.
         */
        Light,
        Dark
    }

    /**
     * Returns current selected app theme.
     * @return AppTheme of the app.
     */
    AppTheme getAppTheme();

    /**
     * Sets the app theme.
     * @param theme new theme.
     */
    void setAppTheme(AppTheme theme);

    /**
     * Register a listener to get notified of theme change events.
     * @param listener listener to be notified.
     */
    void registerThemeChangeListener(ThemeChangeListener listener);

    /**
     * Unregister a listener to stop receiving theme change notifications.
     * @param listener listener to be unregistered.
     */
    void unregisterThemeChangeListener(ThemeChangeListener listener);
}
