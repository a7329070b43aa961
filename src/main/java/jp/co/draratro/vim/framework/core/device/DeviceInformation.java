package jp.co.draratro.vim.framework.core.device;

/**
 * Flat analytics view of a device; all fields are strings fixed at construction.
 */
public class DeviceInformation {

    private String deviceId;
    private String deviceType;
    private String manufacturer;
    private String modelName;
    private String networkInterface;
    private String registrationType;

    /**
     * Constructor for DeviceInformation.
     *
     * @param deviceId             Device ID
     * @param deviceType           Device Type
     * @param manufacturer         maker of the device
     * @param modelName            device model name
     * @param networkInterface     information of network interface
     * @param registrationType     registration type
     */
    public DeviceInformation(String deviceId,
                             String deviceType,
                             String manufacturer,
                             String modelName,
                             String networkInterface,
                             String registrationType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        this.networkInterface = networkInterface;
        this.registrationType = registrationType;
    }

    /**
     * get the ID.
     *
     * @return the device ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get the device type.
     *
     * @return the device type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * get the manufacturer.
     *
     * @return the manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * get the model name of device.
     *
     * @return the modelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * get the network interface.
     *
     * @return the network interface
     */
    public String getNetworkInterface() {
        return networkInterface;
    }

    /**
     * get the registration type.
     *
     * @return the registration type
     */
    public String getRegistrationType() {
        return registrationType;
    }

    /**
     * Copies the Log* values, not getUuid or getDisplayName, so the logged ID comes from
     * getLogDeviceId; a null device throws NullPointerException.
     */
    public DeviceInformation(Device device) {
        this.deviceId = device.getLogDeviceId();
        this.deviceType = device.getLogDeviceType();
        this.manufacturer = device.getLogManufacturer();
        this.modelName = device.getLogModelName();
        this.networkInterface = device.getLogNetworkInterface();
        this.registrationType = device.getLogRegistrationType();
    }
}
