package jp.co.draratro.vim.framework;

import java.util.LinkedHashMap;

import jp.co.draratro.vim.framework.core.UrlDocument;

/**
 * The domain layer component which manages application attributes specification.
 */
public class AppConfig {
    private final UrlDocument pp;
    private final UrlDocument eula;
    private final boolean isEulaRegardsTermsOfUse;
    private final LinkedHashMap<String, UrlLinkType> specialPageUrlsEulaAndPpUpdated;
    private final LinkedHashMap<String, UrlLinkType> specialPageUrlsEulaUpdated;
    private final LinkedHashMap<String, UrlLinkType> specialPageUrlsPpUpdated;
    private final String helpUrl;
    private final UrlLinkType helpLinkType;
    private final boolean isClassicBTDevicesSupported;
    private final boolean isBLEDevicesSupported;
    private final boolean isWiFiDevicesSupported;
    private final boolean isTabScrollable;
    private final boolean isDeviceSearchRefreshSupported;
    private final boolean isBigHeaderSupported;
    private final int registrationLimit;
    private final DeviceSelectionConfig deviceSelectionConfig;
    private final boolean isLogOptOutAvailable;
    private final UrlDocument eulaWithPp;

    private AppConfig(AppConfig.Builder builder) {
        // EulaWithPp and the separate EULA/PP documents exclude each other. With EulaWithPp set,
        // any EULA or PP URL makes build() throw IllegalArgumentException. setTermsOfUseUrl counts
        // as an EULA URL here.
        if (builder.mEULAWithPpUrl != null) {
            // EulaWithPp is valid. PP and EULA are invalid.
            if (builder.mPPUrl != null || builder.mEULAUrl != null) {
                throw new IllegalArgumentException("EulaWithPp or EulaAndPp are allowed");
            }
            this.pp = null;
            this.eula = null;
            this.eulaWithPp = new UrlDocument(builder.mEULAWithPpUrl, builder.mEULAWithPpUrlLinkType,
                    builder.mEULAWithPpVersion);
        } else {
            // EulaWithPp is invalid. PP and EULA are valid.
            this.pp = builder.mPPUrl == null ? null :
                    new UrlDocument(builder.mPPUrl, builder.mPPUrlLinkType, builder.mPPVersion);
            // A null URL leaves its document null, whatever link type or version was set. If a
            // version check failed after a URL was stored, the document takes the earlier version,
            // which is -1 if none was set.
            this.eula = builder.mEULAUrl == null ? null :
                    new UrlDocument(builder.mEULAUrl, builder.mEULAUrlLinkType, builder.mEULAVersion);
            this.eulaWithPp = null;
        }
        this.isEulaRegardsTermsOfUse = builder.mIsEulaRegardsTermsOfUse;
        // The maps are stored by reference, not copied. Later changes to a map passed to the
        // builder show up here, and the getters hand out the same objects.
        this.specialPageUrlsEulaAndPpUpdated = builder.mSpecialPageUrlsEulaAndPpUpdated;
        this.specialPageUrlsEulaUpdated = builder.mSpecialPageUrlsEulaUpdated;
        this.specialPageUrlsPpUpdated = builder.mSpecialPageUrlsPpUpdated;
        this.helpUrl = builder.mHelpUrl;
        this.helpLinkType = builder.mHelpUrlLinkType;
        this.isClassicBTDevicesSupported = builder.mIsClassicBTDevicesSupported;
        this.isBLEDevicesSupported = builder.mIsBLEDevicesSupported;
        this.isWiFiDevicesSupported = builder.mIsWiFiDevicesSupported;
        this.isTabScrollable = builder.mIsTabScrollable;
        this.isDeviceSearchRefreshSupported = builder.mIsDeviceSearchRefreshSupported;
        this.isBigHeaderSupported = builder.mIsBigHeaderSupported;
        // 0 means no limit was set. The builder setter rejects anything below 1, so 0 only comes
        // from the default.
        this.registrationLimit = builder.mRegistrationLimit;
        // Non-null by builder default, but setDeviceSelectionConfig stores whatever it is given.
        // The selection getters call through this field.
        this.deviceSelectionConfig = builder.mDeviceSelectionConfig;
        this.isLogOptOutAvailable = builder.mIsLogOptOutAvailable;
    }

    /**
     * Gets an {@code UrlDocument} for an EULA of this app.
     *
     * @return {@code UrlDocument} contains an EULA URL, url-type and EULA version.
     */
    public final UrlDocument getEula() {
        // Null when EulaWithPp is used or no EULA URL was set.
        return eula;
    }

    /**
     * Gets an {@code UrlDocument} for an EULA(with PP) of this app.
     *
     * @return {@code UrlDocument} contains an EULA(with PP) URL, url-type and EULA version.
     */
    public final UrlDocument getEulaWithPp() {
        // Null unless a setEULAWithPpUrl overload stored a non-null URL.
        return eulaWithPp;
    }

    /**
     * Gets the URL-type for this app's help.
     *
     * @return the URL-type for help.
     */
    public UrlLinkType getHelpLinkType() {
        return helpLinkType;
    }

    /**
     * Gets the help URL of this app.
     *
     * @return the help URL of this app.
     */
    public String getHelpLinkUrl() {
        // Null unless a setHelpUrl overload was called.
        return helpUrl;
    }

    /**
     * Gets an {@code UrlDocument} for a PP of this app.
     *
     * @return {@code UrlDocument} contains an PP URL, url-type and PP version.
     */
    public final UrlDocument getPp() {
        // Null when EulaWithPp is used or no PP URL was set.
        return pp;
    }

    /**
     * Gets a registration limit value.
     *
     * @return a registration limit value.
     */
    public int getRegistrationLimit() {
        // 0 when the builder never set a limit.
        return registrationLimit;
    }

    /**
     * Gets special page URLs for opening page for updating EULA and PP.
     *
     * @return a list of special page URLs.
     * The special page URL for updating EULA and PP in {@link LinkedHashMap}.
     */
    public LinkedHashMap<String, UrlLinkType> getSpecialPageUrlsEulaAndPpUpdated() {
        // Null unless setSpecialPageUrlsToShowEulaOrPpUpdated was called. The same applies to the
        // other two map getters.
        return specialPageUrlsEulaAndPpUpdated;
    }

    /**
     * Gets special page URLs for opening page for updating EULA.
     *
     * @return a list of special page URLs.
     * The special page URL for updating EULA in {@link LinkedHashMap}.
     */
    public LinkedHashMap<String, UrlLinkType> getSpecialPageUrlsEulaUpdated() {
        return specialPageUrlsEulaUpdated;
    }

    /**
     * Gets special page URLs for opening page for updating PP.
     *
     * @return a list of special page URLs.
     * The special page URL for updating PP in {@link LinkedHashMap}.
     */
    public LinkedHashMap<String, UrlLinkType> getSpecialPageUrlsPpUpdated() {
        return specialPageUrlsPpUpdated;
    }

    /**
     * Checks to see if this device supports Bluetooth LE.
     *
     * @return {@code true} if this device supports Bluetooth LE?
     */
    public boolean isBLEDevicesSupported() {
        return isBLEDevicesSupported;
    }

    /**
     * Checks to see if this device supports Bluetooth (both Classic Bluetooth and Bluetooth LE).
     *
     * @return {@code true} if this device supports Bluetooth?
     */
    public boolean isBTDevicesSupported() {
        // True when either the Classic or the LE flag is on. There is no separate stored flag for
        // this.
        return isClassicBTDevicesSupported || isBLEDevicesSupported;
    }

    /**
     * Gets whether the big header is supported.
     *
     * @return {@code true} if the big header is supported?
     */
    public boolean isBigHeaderSupported() {
        return isBigHeaderSupported;
    }

    /**
     * Checks to see if this device supports CL/BT(Bluetooth Classic).
     *
     * @return {@code true} if this device supports CL/BT(Bluetooth Classic)?
     */
    public boolean isClassicBTDevicesSupported() {
        return isClassicBTDevicesSupported;
    }

    /**
     * Gets whether DeviceSearchRefresh button is supported.
     *
     * @return {@code true} if DeviceSearchRefresh button is supported.
     */
    public boolean isDeviceSearchRefreshSupported() {
        // Refresh is only supported when devices can be selected from the app.
        return isDeviceSearchRefreshSupported && isDeviceSelectableFromApp();
    }

    /**
     * Gets whether devices can be selected from app.
     *
     * @return {@code true} if devices can be selected from app, {@code false} otherwise.
     */
    public boolean isDeviceSelectableFromApp() {
        // Throws NullPointerException if the builder was given a null DeviceSelectionConfig.
        return deviceSelectionConfig.isDeviceSelectableFromApp();
    }

    /**
     * Gets whether devices can be switched from app.
     *
     * @return {@code true} if devices can be switched from app, {@code false} otherwise.
     */
    public boolean isDeviceSwitchableFromApp() {
        return deviceSelectionConfig.isDeviceSwitchableFromApp();
    }

    /**
     * Gets whether EULA regards "Terms of Use".
     *
     * @return {@code true} if EULA regards "Terms of Use"?
     */
    public boolean isEulaRegardsTermsOfUse() {
        // True only after a setTermsOfUseUrl overload. A later setEULAUrl call does not clear it.
        return isEulaRegardsTermsOfUse;
    }

    /**
     * Gets whether the opt-out from device data logs is available.
     *
     * @return {@code true} if the opt-out is available, {@code false} otherwise.
     */
    public boolean isLogOptOutAvailable() {
        return isLogOptOutAvailable;
    }

    /**
     * Gets whether the each tab is scrollable.
     *
     * @return {@code true} if the each tab is scrollable.
     */
    public boolean isTabScrollable() {
        return isTabScrollable;
    }

    /**
     * Checks to see if this device supports Wi-Fi.
     *
     * @return {@code true} if this device supports Wi-Fi?
     */
    public boolean isWiFiDevicesSupported() {
        return isWiFiDevicesSupported;
    }

    /**
     * build() may be called repeatedly, and each call reads the current fields. The special page
     * maps end up shared between all configs built from it.
     */
    public static class Builder {
        UrlLinkType mPPUrlLinkType = UrlLinkType.External;
        UrlLinkType mEULAUrlLinkType = UrlLinkType.External;
        UrlLinkType mEULAWithPpUrlLinkType = UrlLinkType.External;
        boolean mIsEulaRegardsTermsOfUse;
        UrlLinkType mHelpUrlLinkType = UrlLinkType.External;
        boolean mIsClassicBTDevicesSupported;
        boolean mIsBLEDevicesSupported;
        boolean mIsWiFiDevicesSupported;
        boolean mIsTabScrollable;
        boolean mIsDeviceSearchRefreshSupported;
        boolean mIsBigHeaderSupported;
        int mRegistrationLimit;
        DeviceSelectionConfig mDeviceSelectionConfig;
        boolean mIsLogOptOutAvailable;
        private String mPPUrl;
        private String mEULAUrl;
        private String mHelpUrl;
        private String mEULAWithPpUrl;
        private int mPPVersion;
        private int mEULAVersion;
        private int mEULAWithPpVersion;
        private LinkedHashMap<String, UrlLinkType> mSpecialPageUrlsEulaAndPpUpdated;
        private LinkedHashMap<String, UrlLinkType> mSpecialPageUrlsEulaUpdated;
        private LinkedHashMap<String, UrlLinkType> mSpecialPageUrlsPpUpdated;

        /**
         * Wi-Fi, search refresh and log opt-out default to on. Bluetooth, tab scrolling, big
         * header and Terms of Use default to off. A version of -1 marks "not set", and all link
         * types start as External.
         */
        public Builder() {
            mPPVersion = -1;
            mEULAVersion = -1;
            mEULAWithPpVersion = -1;
            mIsEulaRegardsTermsOfUse = false;
            mIsClassicBTDevicesSupported = false;
            mIsBLEDevicesSupported = false;
            mIsWiFiDevicesSupported = true;
            mIsTabScrollable = false;
            mIsDeviceSearchRefreshSupported = true;
            mIsBigHeaderSupported = false;
            mRegistrationLimit = 0;
            mIsLogOptOutAvailable = true;
            mDeviceSelectionConfig = new DeviceSelectionConfig.Builder().build();
        }

        /**
         * Rejects only negatives, so 0 passes. Callers store the URL before calling this, so on a
         * throw the builder keeps the new URL with its previous version.
         */
        private static int checkVersion(int version) {
            if (version < 0)
                throw new IllegalArgumentException("a version number must be positive value");
            return version;
        }

        /**
         * Creates an AppConfig from this Builder.
         *
         * @return an AppConfig which has the property of this Builder.
         */
        public AppConfig build() {
            // The EulaWithPp versus EULA/PP conflict is checked here, not in the setters, so the
            // order of setter calls does not matter.
            return new AppConfig(this);
        }

        /**
         * Sets whether the device supports Bluetooth LE.
         *
         * @param isBLESupported If the device supports Bluetooth LE.
         *
         * @return {@code this} for builder use.
         */
        public Builder setBLEDevicesSupported(boolean isBLESupported) {
            mIsBLEDevicesSupported = isBLESupported;
            return this;
        }

        /**
         * Sets whether the device supports CL/BT(Legacy Bluetooth).
         *
         * @param isClassicBTSupported If set this parameter true,
         *                             this device supports CL/BT(Legacy Bluetooth).
         *
         * @return {@code this} for builder use
         */
        public Builder setClassicBTDevicesSupported(boolean isClassicBTSupported) {
            mIsClassicBTDevicesSupported = isClassicBTSupported;
            return this;
        }

        /**
         * Sets whether the devices can be selected from app.
         *
         * If don't call this, default value(true) is set.
         *
         * @param isDeviceSelectableFromApp If the devices can be selected, set {@code true}.
         *
         * @return {@code this} for builder use.
         *
         * @deprecated Use {@link #setDeviceSelectionConfig(DeviceSelectionConfig)} instead.
         *
         * <p>
         * <b>Note:</b>
         * If call this and {@link #setDeviceSelectionConfig(DeviceSelectionConfig)},
         * Only last call is valid.
         * </p>
         */
        @Deprecated
        public Builder setDeviceSelectableFromApp(boolean isDeviceSelectableFromApp) {
            // Rebuilds the config keeping the current switchable flag, so only selectability
            // changes. This replaces any config given earlier via setDeviceSelectionConfig, and
            // throws NullPointerException if that config was null.
            this.mDeviceSelectionConfig =
                    new DeviceSelectionConfig.Builder()
                            .setIsSelectable(isDeviceSelectableFromApp)
                            .setIsSwitchable(mDeviceSelectionConfig.isDeviceSwitchableFromApp())
                            .build();
            return this;
        }

        /**
         * Sets a configuration for device selection.
         * <p>
         * If don't call this, default values are used.
         *
         * <ul>
         * <li>
         * By default, devices can be selected.
         * </li>
         * <li>
         * By default, devices can be switched.
         * </li>
         * </ul>
         *
         * @param deviceSelectionConfig A Configuration for device selection.
         *
         * @return {@code this} for builder use.
         *
         * <p>
         * <b>Note:</b>
         * If call this and {@link #setDeviceSelectableFromApp(boolean)},
         * Only last call is valid.
         * </p>
         */
        public Builder setDeviceSelectionConfig(DeviceSelectionConfig deviceSelectionConfig) {
            // Stored as given, null included. A null makes the AppConfig selection getters throw.
            this.mDeviceSelectionConfig = deviceSelectionConfig;
            return this;
        }

        /**
         * Sets an EULA URL to this application.
         *
         * @param eulaUrl an EULA URL.
         * @param version an EULA version.
         *
         * <p>
         * note:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setEULAUrl(String eulaUrl, int version) {
            // Keeps the current EULA link type and leaves the Terms of Use flag unchanged.
            mEULAUrl = eulaUrl;
            mEULAVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets an EULA URL to this application.
         *
         * @param eulaWithPpUrl an EULA URL.
         * @param version an EULA version.
         *
         * <p>
         * note:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setEULAWithPpUrl(String eulaWithPpUrl, int version) {
            // Keeps the current EulaWithPp link type.
            mEULAWithPpUrl = eulaWithPpUrl;
            mEULAWithPpVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets a help URL of this application.
         *
         * @param helpUrl a help URL.
         * @return this for builder use.
         */
        public Builder setHelpUrl(String helpUrl) {
            // Keeps the current help link type, which is External unless set.
            mHelpUrl = helpUrl;
            return this;
        }

        /**
         * Sets whether the big header is supported.
         *
         * @param isBigHeaderSupported if set this parameter true,
         *                             the big header is supported.
         * @return {@code this} for builder use
         */
        public Builder setIsBigHeaderSupported(boolean isBigHeaderSupported) {
            mIsBigHeaderSupported = isBigHeaderSupported;
            return this;
        }

        /**
         * Sets whether DeviceSearchRefresh button is supported.
         *
         * @param isDeviceSearchRefreshSupported If set this parameter true,
         * it support DeviceSearchRefresh button.
         *
         * @return {@code this} for builder use.
         */
        public Builder setIsDeviceSearchRefreshSupported(boolean isDeviceSearchRefreshSupported) {
            mIsDeviceSearchRefreshSupported = isDeviceSearchRefreshSupported;
            return this;
        }

        /**
         * Sets whether the opt-out from device data logs is available.
         *
         * @param isLogOptOutAvailable If set this parameter true, it is available to sets
         * the opt-out from device data logs.
         *
         * @return {@code this} for builder use.
         */
        public Builder setIsLogOptOutAvailable(boolean isLogOptOutAvailable) {
            this.mIsLogOptOutAvailable = isLogOptOutAvailable;
            return this;
        }

        /**
         * Sets a PP URL to this application.
         *
         * @param ppUrl a PP URL.
         * @param version a PP version.
         *
         * <p>
         * notice:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setPrivacyPolicyUrl(String ppUrl, int version) {
            // Keeps the current PP link type.
            mPPUrl = ppUrl;
            mPPVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets a registration limit of this application.
         *
         * @param registrationLimit a registration limit.
         * note:the value must be greater than 0.
         * @return {@code this} for builder use
         */
        public Builder setRegistrationLimit(int registrationLimit) {
            // For 0 and negatives this throws and leaves the stored limit unchanged.
            if (registrationLimit < 1) {
                throw new IllegalArgumentException("Value must be greater than zero.");
            }
            mRegistrationLimit = registrationLimit;
            return this;
        }

        /**
         * Sets special page URLs for opening page for updating EULA and PP.
         *
         * @param specialPageUrlsEulaAndPpUpdated Special page URLs for opening help page for updating
         *   both EULA and PP in {@link LinkedHashMap}.
         * @param specialPageUrlsEulaUpdated Special page URLs for opening EULA update page
         *   in {@link LinkedHashMap}.
         * @param specialPageUrlsPpUpdated Special page URLs for opening PP update page
         *   in {@link LinkedHashMap}.
         *
         * @return {@code this} for builder use.
         */
        public Builder setSpecialPageUrlsToShowEulaOrPpUpdated(
                LinkedHashMap<String, UrlLinkType> specialPageUrlsEulaAndPpUpdated,
                LinkedHashMap<String, UrlLinkType> specialPageUrlsEulaUpdated,
                LinkedHashMap<String, UrlLinkType> specialPageUrlsPpUpdated) {
            // All three are stored by reference, and any of them may be null.
            mSpecialPageUrlsEulaAndPpUpdated = specialPageUrlsEulaAndPpUpdated;
            mSpecialPageUrlsEulaUpdated = specialPageUrlsEulaUpdated;
            mSpecialPageUrlsPpUpdated = specialPageUrlsPpUpdated;
            return this;
        }

        /**
         * Sets whether the each tab is scrollable.
         *
         * @param isTabScrollable If it sets this parameter {@code true},
         *                        the each tab is scrollable.
         * @return {@code this} for builder use
         */
        public Builder setTabScrollable(boolean isTabScrollable) {
            mIsTabScrollable = isTabScrollable;
            return this;
        }

        /**
         * Sets EULA which regards "Terms of Use" to this application.
         *
         * @param eulaUrl an EULA URL.
         * @param version an EULA version.
         *
         * <p>
         * notice:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setTermsOfUseUrl(String eulaUrl, int version) {
            // Stores the same URL and version as setEULAUrl, plus the flag. The flag stays true
            // even if setEULAUrl is called afterwards.
            mEULAUrl = eulaUrl;
            mEULAVersion = checkVersion(version);
            mIsEulaRegardsTermsOfUse = true;
            return this;
        }

        /**
         * Sets whether the device supports Wi-Fi.
         *
         * @param isWiFiSupported If the device supports Wi-Fi.
         *
         * @return {@code this} for builder use.
         */
        public Builder setWiFiDevicesSupported(boolean isWiFiSupported) {
            mIsWiFiDevicesSupported = isWiFiSupported;
            return this;
        }


        /**
         * Sets a help URL of this application.
         *
         * @param helpUrl a help URL.
         * @param helpUrlLinkType a help link type.
         * @return this for builder use.
         */
        public Builder setHelpUrl(String helpUrl, UrlLinkType helpUrlLinkType) {
            // The link type is stored as given, null included.
            mHelpUrl = helpUrl;
            mHelpUrlLinkType = helpUrlLinkType;
            return this;
        }

        /**
         * Sets an EULA URL to this application.
         *
         * @param eulaUrl an EULA URL.
         * @param eulaUrlLinkType an EULA link type.
         * @param version an EULA version.
         *
         * <p>
         * note:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setEULAUrl(String eulaUrl, UrlLinkType eulaUrlLinkType, int version) {
            // On a failed version check, the URL and link type have already been replaced.
            mEULAUrl = eulaUrl;
            mEULAUrlLinkType = eulaUrlLinkType;
            mEULAVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets an EULA URL to this application.
         *
         * @param eulaWithPpUrl an EULA URL.
         * @param eulaWithPpUrlLinkType an EULA(with PP) link type.
         * @param version an EULA(with PP) version.
         *
         * <p>
         * note:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setEULAWithPpUrl(String eulaWithPpUrl, UrlLinkType eulaWithPpUrlLinkType, int version) {
            // On a failed version check, the URL and link type have already been replaced.
            mEULAWithPpUrl = eulaWithPpUrl;
            mEULAWithPpUrlLinkType = eulaWithPpUrlLinkType;
            mEULAWithPpVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets a PP URL to this application.
         *
         * @param ppUrl a PP URL.
         * @param ppUrlLinkType a PP link type.
         * @param version a PP version.
         *
         * <p>
         * notice:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setPrivacyPolicyUrl(String ppUrl, UrlLinkType ppUrlLinkType, int version) {
            // On a failed version check, the URL and link type have already been replaced.
            mPPUrl = ppUrl;
            mPPUrlLinkType = ppUrlLinkType;
            mPPVersion = checkVersion(version);
            return this;
        }

        /**
         * Sets EULA which regards "Terms of Use" to this application.
         *
         * @param eulaUrl an EULA URL.
         * @param eulaUrlLinkType an EULA link type.
         * @param version an EULA version.
         *
         * <p>
         * notice:the version must be positive value.
         *
         * @return {@code this} for builder use
         */
        public Builder setTermsOfUseUrl(String eulaUrl, UrlLinkType eulaUrlLinkType, int version) {
            // On a failed version check, the URL and link type have already been replaced, and the
            // flag is not set.
            mEULAUrl = eulaUrl;
            mEULAUrlLinkType = eulaUrlLinkType;
            mEULAVersion = checkVersion(version);
            this.mIsEulaRegardsTermsOfUse = true;
            return this;
        }
    }

    /**
     * UrlLinkType value of UrlDocument.
     */
    public enum UrlLinkType {
        /**
         * Internal link.
         */
        Internal,
        /**
         * External link.
         */
        External,
    }
}
