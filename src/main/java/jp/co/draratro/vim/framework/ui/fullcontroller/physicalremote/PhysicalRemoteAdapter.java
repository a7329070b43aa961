package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The type Physical remote adapter.
 */
public interface PhysicalRemoteAdapter {

    /**
     * Loads the physical remote for the specified devices.
     *
     * @param devices A list of devices.
     * @return The physical remote information.
     */
    PhysicalRemoteInformation loadPhysicalRemote(List<Device> devices);

}
