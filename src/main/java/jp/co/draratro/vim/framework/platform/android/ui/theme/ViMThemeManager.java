package jp.co.draratro.vim.framework.platform.android.ui.theme;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.ui.theme.ThemeChangeListener;
import jp.co.draratro.vim.framework.ui.theme.ThemeManager;

/**
 * ViMThemeManager provides fundamental functionality for changing app theme and retrieving app theme at UI level
 */
public class ViMThemeManager implements ThemeManager {
    /**
     * Duplicates are kept, so a listener registered twice is notified twice, and one remove drops
     * only one copy.
     */
    private List<ThemeChangeListener> mListeners = new ArrayList<>();
    private AppTheme mAppTheme;
    private int mDarkAppThemeResource;
    private int mLightAppThemeResource;
    private int mDarkTransparentAppThemeResource;
    private int mLightTransparentAppThemeResource;

    /**
     * Constructor
     * @param appThemeConfig The AppThemeConfig instance
     */
    public ViMThemeManager(AppThemeConfig appThemeConfig) {
        // The resource ids are copied once here; only the theme can change later, through
        // setAppTheme.
        mAppTheme = appThemeConfig.getAppTheme();
        mDarkAppThemeResource = appThemeConfig.getDarkAppThemeResource();
        mLightAppThemeResource = appThemeConfig.getLightAppThemeResource();
        mDarkTransparentAppThemeResource = appThemeConfig.getDarkTransparentAppThemeResource();
        mLightTransparentAppThemeResource = appThemeConfig.getLightTransparentAppThemeResource();
    }

    /**
     * Get application's current theme (AppTheme).
     *
     * @return the application's current theme.
     */
    @Override
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    /**
     * Get the app theme resource according to the app theme
     *
     * @return the app theme resource
     */
    public int getAppThemeResource() {
        // Every theme other than Dark selects the light resources.
        switch (getAppTheme()) {
            case Dark:
                return mDarkAppThemeResource;
            default:
                return mLightAppThemeResource;
        }
    }

    /**
     * Get the transparent app theme resource according to the app theme
     *
     * @return the app theme resource
     */
    public int getTransparentAppThemeResource() {
        switch (getAppTheme()) {
            case Dark:
                return mDarkTransparentAppThemeResource;
            default:
                return mLightTransparentAppThemeResource;
        }
    }

    /**
     * Register a theme change listener.
     *
     * @param listener A ThemeChangeListener to be registered.
     */
    @Override
    public void registerThemeChangeListener(ThemeChangeListener listener) {
        mListeners.add(listener);
    }


    /**
     * Set theme for application.
     *
     * @param theme the AppTheme (i.e. Light, Dark) to be set to application.
     */
    @Override
    public void setAppTheme(AppTheme theme) {
        // Listeners fire only on a real change; setting the current theme again notifies no one.
        if (!mAppTheme.equals(theme)) {
            mAppTheme = theme;
            // notify listeners that theme is changed
            for (ThemeChangeListener listener : mListeners) {
                // Null entries can be registered and are skipped here.
                if (listener != null) {
                    listener.onThemeChanged();
                }
            }
        }
    }

    /**
     * Unregister a theme change listener.
     *
     * @param listener A ThemeChangeListener to be removed.
     */
    @Override
    public void unregisterThemeChangeListener(ThemeChangeListener listener) {
        mListeners.remove(listener);
    }
}
