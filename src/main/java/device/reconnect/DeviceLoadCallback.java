package device.reconnect;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

/**
 * Every outcome counts the latch down exactly once, so a waiter is never left blocked by a failed
 * load.
 */
public final class DeviceLoadCallback implements DevicesDataSource.GetDeviceCallback {
    public final CountDownLatch latch;
    public final ArrayList collector;

    public DeviceLoadCallback(ArrayList col, CountDownLatch latch) {
        this.latch = latch;
        this.collector = col;
    }

    @Override
    public final void onDataNotAvailable() {
        this.latch.countDown();
    }

    @Override
    public final void onDeviceLoaded(Device device) {
        // The device is added before the count drops, so a waiter that wakes finds it in the list.
        this.collector.add(device);
        this.latch.countDown();
    }

    @Override
    public final void onFatalError() {
        this.latch.countDown();
    }
}
