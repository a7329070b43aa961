/*
 * Registration client that does no work: registering reports success at once with the same list,
 * and unregistering never calls its callback.
 */
package app.devicesetup;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;

public final class ImmediateDeviceRegistrationClient implements DeviceRegistrationClient {
    @Override
    public final void unregisterDevice(List<Device> list, DeviceRegistrationClient.ResultCallback resultCallback) {
    }

    @Override
    public final void registerDevice(List<Device> list, DeviceRegistrationClient.ResultCallback resultCallback) {
        resultCallback.onSuccess(list);
    }
}
