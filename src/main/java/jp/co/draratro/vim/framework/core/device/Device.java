package jp.co.draratro.vim.framework.core.device;

/**
 * Device model; subclasses supply the identity, the display name and the Log* values that
 * DeviceInformation copies for analytics.
 */
public abstract class Device {

    private String mAlias;

    /**
     * Get an unique ID for the device from platform.
     *
     * @return Unique ID of the device.
     */
    public abstract String getUuid();

    /**
     * Get name of the device which shown to the user.
     *
     * @return the name of device
     */
    public abstract String getDisplayName();

    /**
     * Get name of the device which should be used as the device ID for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogDeviceId();
    /**
     * Get name of the device which should be used as the device name for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogDeviceType();
    /**
     * Get name of the device which should be used as the manufacturer name for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogManufacturer();
    /**
     * Get name of the device which should be used as the model name for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogModelName();
    /**
     * Get name of the device which should be used as the network interface for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogNetworkInterface();
    /**
     * Get name of the device which should be used as the registration type for log collection(Analytics).
     *
     * @return the name of device
     */
    public abstract String getLogRegistrationType();

    /**
     * Get the class of this device.
     *
     * @return A class of this device
     */
    public Class getConcreteClass() {
        // Returns Device.class unless a subclass overrides it.
        return Device.class;
    }

    /**
     * Get name of the device which shown to the user.
     *
     * @return The alias of this device, or {@link Device#getDisplayName()} if no alias set.
     */
    public final String getAlias() {
        // A null or empty alias falls back to the display name, so setAlias("") or setAlias(null)
        // resets the shown name.
        if (mAlias != null && !mAlias.isEmpty()) {
            return mAlias;
        }
        return getDisplayName();
    }

    /**
     * Set the alias for this device. If the alias set with an empty string, then the alias of this device is
     * changed to be the same as the device name
     *
     * @param alias Alias to set for this device
     */
    public final void setAlias(String alias) {
        // Stored as given; the null/empty fallback is applied when reading in getAlias.
        mAlias = alias;
    }
}
