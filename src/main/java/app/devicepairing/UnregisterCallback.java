/*
 * Finishes an unregistration after the connected recorder has disconnected, by reporting the
 * requested devices as succeeded to the framework callback.
 */
package app.devicepairing;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;

public final class UnregisterCallback implements DeviceRegistrator.RegisterCallback {
    public final DeviceRegistrationClient.ResultCallback callback;
    public final List devices;

    public UnregisterCallback(List list, DeviceRegistrationClient.ResultCallback resultCallback) {
        this.callback = resultCallback;
        this.devices = list;
    }

    @Override
    public final void onFinished() {
        this.callback.onSuccess(this.devices);
    }
}
