/*
 * Holds the framework callback for a registration in progress until DeviceRegistrator sees
 * initialization complete or the connect fail.
 */
package app.devicepairing;

import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;

public final class PendingRegistration {
    public final DeviceRegistrator owner;
    public final DeviceRegistrationClient.ResultCallback callback;

    public PendingRegistration(DeviceRegistrator owner2, DeviceRegistrationClient.ResultCallback callback2) {
        this.owner = owner2;
        this.callback = callback2;
    }
}
