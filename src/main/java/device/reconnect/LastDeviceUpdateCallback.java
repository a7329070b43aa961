/*
 * Completes a selected-device update. On success it stores the chosen device's UUID as the last
 * device through ConnectionStateHolder.saveLastDevice, as long as the activity it was created with
 * is still alive; a failure is ignored. The returned list is not used, and the device passed at
 * construction is the one that gets saved.
 */
package device.reconnect;

import android.app.Activity;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.util.DevLog;

public final class LastDeviceUpdateCallback implements SelectedDeviceManager.SelectedDevicesCallback {

    public final ConnectionStateHolder owner;
    public final Activity activity;
    public final Device device;

    public LastDeviceUpdateCallback(ConnectionStateHolder connectionStateHolder, Activity activity,
                                    Device device) {
        this.owner = connectionStateHolder;
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void onFail() {
    }

    @Override
    public final void onSuccess(List<Device> selectedIdList) {
        DevLog.d("h", "update last device success.");
        Activity activity = this.activity;

        // A null or finishing activity skips the save.
        if (activity != null && !activity.isFinishing()) {
            String uuid = this.device.getUuid();
            ConnectionStateHolder.saveLastDevice(this.owner, activity, uuid);
        }
    }
}
