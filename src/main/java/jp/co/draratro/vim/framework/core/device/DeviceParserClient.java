package jp.co.draratro.vim.framework.core.device;

/**
 * Converts a Device to a string of data and back.
 */
public interface DeviceParserClient {
    /**
     * Request to convert a String of data to a Device
     *
     * @param dataString String of data to be converted
     * @return The Device converted from the dataString
     */
    Device toDevice(String dataString);

    /**
     * Request to convert a Device to a String of data
     *
     * @param device The Device that needs to be converted
     * @return The String of data converted from device
     */
    String toData(Device device);
}
