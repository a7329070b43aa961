/*
 * Collects the selected-device list into a list shared with the caller. It releases one count of
 * the shared latch whether the request succeeds or fails, so a failure does not leave a thread
 * waiting on the latch.
 */
package device.reconnect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;

public final class SelectedDevicesCollector implements SelectedDeviceManager.SelectedDevicesCallback {
    public final ArrayList devices;
    public final CountDownLatch latch;

    public SelectedDevicesCollector(ArrayList deviceList, CountDownLatch latch) {
        this.devices = deviceList;
        this.latch = latch;
    }

    @Override
    public final void onFail() {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(List<Device> selectedDevices) {
        this.devices.addAll(selectedDevices);
        this.latch.countDown();
    }
}
