/*
 * Stores, replaces, deletes and reads the last selected devices as lists of UUID strings.
 */
package jp.co.draratro.vim.framework.core.device;

import java.util.List;

public interface DevicePreference {

    void updateLastSelectedDevice(List<String> uuids);

    void deleteLastSelectedDevice();

    List<String> getLastSelectedDeviceUuid();
}
