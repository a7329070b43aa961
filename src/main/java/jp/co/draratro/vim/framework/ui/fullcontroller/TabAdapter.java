package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The returned list is indexed by tab position, and callers read position 0 as the initial tab.
 */
public interface TabAdapter {
    /**
     * Gets tab's information list regarding to all the devices.
     * @param devices The devices.
     * @return TabInformation buttons
     */
    List<TabInformation> getTabs(List<Device> devices);

}
