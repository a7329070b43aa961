package jp.co.draratro.vim.framework.platform.android.ui.theme;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.theme.ThemeManager;

/**
 * A POJO that holds app theme settings which can be configured by the client.
 */
public class AppThemeConfig {
    /**
     * Set only by the private constructor and never changed after, so a built config is fixed.
     */
    private ThemeManager.AppTheme mAppTheme;
    private int mDarkAppTheme;
    private int mLightAppTheme;
    private int mDarkTransparentAppTheme;
    private int mLightTransparentAppTheme;

    /**
     * Get the app theme.
     *
     * @return the app theme
     */
    public ThemeManager.AppTheme getAppTheme() {
        return mAppTheme;
    }

    /**
     * Get short resource id for dark app theme
     *
     * @return the resource id
     */
    public int getDarkAppThemeResource() {
        return mDarkAppTheme;
    }

    /**
     * Get short resource id for dark transparent app theme
     *
     * @return the resource id
     */
    public int getDarkTransparentAppThemeResource() {
        return mDarkTransparentAppTheme;
    }

    /**
     * Get short resource id for light app theme
     *
     * @return the resource id
     */
    public int getLightAppThemeResource() {
        return mLightAppTheme;
    }

    /**
     * Get short resource id for light transparent app theme
     *
     * @return the resource id
     */
    public int getLightTransparentAppThemeResource() {
        return mLightTransparentAppTheme;
    }

    /**
     * Private: instances come only from Builder.build(). Argument order is dark, light, dark
     * transparent, light transparent.
     */
    private AppThemeConfig(ThemeManager.AppTheme appTheme, int darkThemeResource, int lightThemeResource, int darkTransparentAppTheme, int lightTransparentAppTheme) {
        mAppTheme = appTheme;
        mDarkAppTheme = darkThemeResource;
        mLightAppTheme = lightThemeResource;
        mDarkTransparentAppTheme = darkTransparentAppTheme;
        mLightTransparentAppTheme = lightTransparentAppTheme;
    }

    /**
     * Builder for creating AppThemeConfig
     */
    public static class Builder {
        /**
         * Defaults are the Light theme and the framework's own styles, so build() on a fresh
         * Builder gives a complete config.
         */
        private ThemeManager.AppTheme mAppTheme = ThemeManager.AppTheme.Light;
        private int mDarkAppTheme = R.style.AppTheme_Dark;
        private int mLightAppTheme = R.style.AppTheme_Light;
        private int mDarkTransparentAppTheme = R.style.AppTheme_Dark_Transparent;
        private int mLightTransparentAppTheme = R.style.AppTheme_Light_Transparent;

        public Builder() {

        }

        /**
         * Set app theme
         * @param appTheme The app theme, Light or Dark; Light by default
         * @return The builder instance
         */
        public Builder appTheme(ThemeManager.AppTheme appTheme) {
            // Pass a non-null theme: ViMThemeManager switches on this value and calls equals on
            // it.
            mAppTheme = appTheme;
            return this;
        }

        /**
         * build instance of AppThemeConfig
         * @return the AppThemeConfig instance
         */
        public AppThemeConfig build() {
            // Each call makes a new instance from the current values, so setter calls made
            // afterwards do not touch configs already built.
            return new AppThemeConfig(mAppTheme, mDarkAppTheme, mLightAppTheme, mDarkTransparentAppTheme, mLightTransparentAppTheme);
        }

        /**
         * Set short resource id for dark app theme
         * @param theme the resource id
         * @return the builder instance
         */
        public Builder darkAppTheme(int theme) {
            // Stored as given; the id is not checked against existing styles.
            mDarkAppTheme = theme;
            return this;
        }

        /**
         * Set short resource id for dark transparent app theme
         * @param theme the resource id
         * @return the builder instance
         */
        public Builder darkTransparentAppTheme(int theme) {
            mDarkTransparentAppTheme = theme;
            return this;
        }


        /**
         * Set short resource id for light app theme
         * @param theme the resource id
         * @return the builder instance
         */
        public Builder lightAppTheme(int theme) {
            mLightAppTheme = theme;
            return this;
        }

        /**
         * Set short resource id for light transparent app theme
         * @param theme the resource id
         * @return the builder instance
         */
        public Builder lightTransparentAppTheme(int theme) {
            mLightTransparentAppTheme = theme;
            return this;
        }
    }
}
