package jp.co.draratro.vim.framework.ui.theme;

/**
 * Listener to monitor theme change events.
 */
public interface ThemeChangeListener {
    /**
     * Called when the theme is changed.
     */
    void onThemeChanged();
}
