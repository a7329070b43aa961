package jp.co.draratro.vim.framework.core.device;

/**
 * Supplies the parser that turns strings of data into Device objects.
 */
public interface DeviceParserClientFactory {
    /**
     * Request this factory to create a DeviceParserClient instance.
     *
     * @return The DeviceParserClient instance, or null if there isn't one
     */
    DeviceParserClient getDeviceParserClient();
}
