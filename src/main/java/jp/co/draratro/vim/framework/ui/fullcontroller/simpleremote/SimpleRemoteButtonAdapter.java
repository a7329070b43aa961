package jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Base interface for adapter of other device's layout plugin.
 */
public interface SimpleRemoteButtonAdapter {
    /**
     * load device and load device from adapter depends on device type for updating remote view.
     * @param devices devices used for the simple remote.
     * @return remote contents information.
     */
    SimpleRemoteInformation loadSimpleRemoteButton(List<Device> devices);
}
