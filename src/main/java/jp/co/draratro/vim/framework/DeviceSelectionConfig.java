package jp.co.draratro.vim.framework;

/**
 * Class for Configuration for device selection.
 */

public class DeviceSelectionConfig {
    /**
     * Fixed at build time, since the class has no setters.
     */
    private final boolean mIsSelectable;
    private final boolean mIsSwitchable;

    private DeviceSelectionConfig(Builder builder) {
        mIsSelectable = builder.mIsSelectable;
        mIsSwitchable = builder.mIsSwitchable;
    }

    /**
     * Gets whether devices can be selected from app.
     *
     * @return {@code true} if devices can be selected from app, {@code false} otherwise.
     */
    public boolean isDeviceSelectableFromApp() {
        return mIsSelectable;
    }

    /**
     * Gets whether devices can be switched from app.
     *
     * @return {@code true} if devices can be switched from app, {@code false} otherwise.
     */
    public boolean isDeviceSwitchableFromApp() {
        return mIsSwitchable;
    }

    /**
     * Each build() copies the current flags, so a builder can be reused without changing configs
     * built earlier.
     */
    public static class Builder {
        private boolean mIsSelectable;
        private boolean mIsSwitchable;

        /**
         * Creates a new DeviceSelectionConfig instance from this Builder.
         *
         * @return A new DeviceSelectionConfig instance.
         */
        public DeviceSelectionConfig build() {
            return new DeviceSelectionConfig(this);
        }

        /**
         * Sets whether the devices can be selected from app.
         *
         * If don't call this, default value(true) is set.
         *
         * @param isSelectable If the devices can be selected, set {@code true}.
         *
         * @return {@code this} for builder use.
         */
        public Builder setIsSelectable(boolean isSelectable) {
            this.mIsSelectable = isSelectable;
            return this;
        }
        /**
         * Sets whether the devices can be switched from app.
         *
         * If don't call this, default value(true) is set.
         *
         * @param isSwitchable If the devices can be switched, set {@code true}.
         *
         * @return {@code this} for builder use.
         */
        public Builder setIsSwitchable(boolean isSwitchable) {
            this.mIsSwitchable = isSwitchable;
            return this;
        }

        /**
         * Constructor.
         */
        public Builder() {
            // Both default to true. AppConfig.Builder relies on these defaults when no config is
            // given.
            mIsSelectable = true;
            mIsSwitchable = true;
        }
    }
}
