/*
 * Registers and unregisters recorders for the framework by connecting to them and treating a
 * finished initialization as a successful registration. A registration waits in
 * pendingRegistration until onInitializeComplete reports the connected address and model as a new
 * BluetoothRecorderDevice. It can instead be failed by onConnectError or by the dialog's retry
 * callback. When a recorder is already connected, both register and unregister disconnect first
 * and continue from onDisconnected through pendingAction. The progress dialog is touched only
 * while a current activity exists and is not finishing.
 */
package app.devicepairing;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.util.DevLog;

import app.command.ItemListCommand;
import device.reconnect.DeviceCommander;
import device.reconnect.RehearsalCallbacks;
import dialog.BaseSelectionDialog;

public final class DeviceRegistrator implements DeviceRegistrationClient, RehearsalCallbacks, BaseSelectionDialog.DialogCallback {
    /**
     * Never assigned in this class; it must be set before any method that reads it runs.
     */
    public ICDApplication app;
    /**
     * The registration awaiting initialization; each connectAndRegister replaces it, and both
     * result paths clear it.
     */
    public PendingRegistration pendingRegistration;
    /**
     * Work to continue once the current connection closes; onDisconnected runs it once and then
     * clears it.
     */
    public RegisterCallback pendingAction;

    public interface RegisterCallback {
        void onFinished();
    }

    @Override
    public final String getDialogTag() {
        return null;
    }

    @Override
    public final void onDisconnected(boolean z) {
        // Any disconnect, complete or not, runs the pending action.
        if (this.pendingAction != null) {
            this.pendingAction.onFinished();
            this.pendingAction = null;
        }
    }

    @Override
    public final void onBtOffRetry() {
        DevLog.d("m", "doPositiveClick");
        // Clears connectBlocked on the commander and fails any pending registration rather than
        // retrying it.
        this.app.deviceCommander.connectBlocked = false;
        if (this.pendingRegistration != null) {
            this.pendingRegistration.callback.onFail();
            this.pendingRegistration = null;
        }
    }

    @Override
    public final void onTimeout() {
    }

    @Override
    public final void onCanceled() {
        DevLog.d("m", "doNegativeClick");
    }

    @Override
    public final void onBind() {
    }

    @Override
    public final void onUnbind() {
    }

    @Override
    public final void onCreateController() {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onRecvTMark(byte b, byte b2, byte b3, int i, int i2, String str) {
    }

    @Override
    public final void onRecvDisplay(int i, int i2, int i3, int i4) {
    }

    @Override
    public final void onRecvNotifyMsg(byte b, int i) {
    }

    @Override
    public final void onRecvPeakLevel(int i, int i2, byte b, byte b2) {
    }

    @Override
    public final void onRecvTimeInfo(byte b, byte b2, int i, byte b3, byte b4) {
    }

    @Override
    public final void onConnectError() {
        // Hides the progress dialog and fails the registration. The field is cleared before the
        // callback runs, so a callback that starts a new registration is not wiped.
        PendingRegistration pendingRegistration = this.pendingRegistration;
        if (pendingRegistration != null) {
            ICDApplication app2 = this.app;
            if (!(app2.getCurrentActivity() == null || app2.getCurrentActivity().isFinishing())) {
                app2.btConnectionDialogManager.hideProgressInternal();
            }
            this.pendingRegistration = null;
            pendingRegistration.callback.onFail();
        }
    }

    @Override
    public final void onRecvFileName(String str) {
    }

    @Override
    public final void onRecvShotData(ArrayList arrayList) {
    }

    @Override
    public final void onRecvRetItemValue(byte b, ArrayList arrayList) {
    }

    @Override
    public final void onInitializeStart(String str, int i, int i2, String str2) {
    }

    @Override
    public final void onRecvRemoteStatus(int i, int i2, int i3) {
    }

    @Override
    public final void onProtocolVersionError() {
    }

    @Override
    public final void onInitializeComplete(ItemListCommand itemListCommand) {
        DevLog.d("m", "onInitializeComplete");
        // itemListCommand is not read; the registered device is built from the commander's
        // connected address and model name.
        PendingRegistration pendingRegistration = this.pendingRegistration;
        if (pendingRegistration != null) {
            DeviceRegistrator owner = pendingRegistration.owner;
            String connectedDeviceAddress = owner.app.deviceCommander.getConnectedDeviceAddress();
            ICDApplication app2 = owner.app;
            String modelName = app2.deviceCommander.getModelName();
            BluetoothRecorderDevice bluetoothRecorderDevice = new BluetoothRecorderDevice(connectedDeviceAddress, modelName);
            DevLog.d("m", "registered device: " + bluetoothRecorderDevice.toString());
            if (!(app2.getCurrentActivity() == null || app2.getCurrentActivity().isFinishing())) {
                app2.btConnectionDialogManager.hideProgressInternal();
            }
            pendingRegistration.callback.onSuccess(Collections.singletonList(bluetoothRecorderDevice));
            this.pendingRegistration = null;
        }
    }

    @Override
    public final void registerDevice(List<Device> list, final DeviceRegistrationClient.ResultCallback resultCallback) {
        // Only BluetoothRecorderDevice entries are kept; if there are none, the call fails at
        // once.
        final ArrayList<BluetoothRecorderDevice> arrayList = new ArrayList<>();
        for (Device device : list) {
            if (device instanceof BluetoothRecorderDevice) {
                arrayList.add((BluetoothRecorderDevice) device);
            }
        }
        if (arrayList.isEmpty()) {
            resultCallback.onFail();
            return;
        }
        if (this.app.isConnected()) {
            // register only after the current connection has been closed
            this.pendingAction = new RegisterCallback() {
                @Override
                public void onFinished() {
                    // Each recorder is connected in turn with the same callback, and each
                    // connectAndRegister replaces pendingRegistration, so only the last one is
                    // answered.
                    for (BluetoothRecorderDevice bluetoothRecorderDevice : arrayList) {
                        DeviceRegistrator.this.connectAndRegister(bluetoothRecorderDevice, resultCallback);
                    }
                }
            };
            DeviceCommander deviceCommander = this.app.deviceCommander;
            // With no commander, pendingAction is set but no disconnect starts, so it waits for a
            // later onDisconnected.
            if (deviceCommander != null) {
                deviceCommander.disconnect();
                return;
            }
            return;
        }
        for (BluetoothRecorderDevice bluetoothRecorderDevice : arrayList) {
            connectAndRegister(bluetoothRecorderDevice, resultCallback);
        }
    }

    @Override
    public final void unregisterDevice(List<Device> list, DeviceRegistrationClient.ResultCallback resultCallback) {
        // An empty list succeeds at once without touching the connection.
        if (list.isEmpty()) {
            resultCallback.onSuccess(list);
            return;
        }
        Device device = list.get(0);
        // Only the first device is checked. Unless it is the connected recorder, success is
        // reported at once; otherwise success waits for onDisconnected through UnregisterCallback.
        if (!this.app.isConnected() || !device.getUuid().equals(this.app.deviceCommander.getConnectedDeviceAddress())) {
            resultCallback.onSuccess(list);
            return;
        }
        this.pendingAction = new UnregisterCallback(list, resultCallback);
        DeviceCommander deviceCommander = this.app.deviceCommander;
        if (deviceCommander != null) {
            deviceCommander.disconnect();
        }
    }

    public final void connectAndRegister(BluetoothRecorderDevice bluetoothRecorderDevice, DeviceRegistrationClient.ResultCallback resultCallback) {
        // The label is the alias, then the name, then the address when that name is empty.
        String alias = bluetoothRecorderDevice.getAlias();
        if (alias == null) {
            alias = bluetoothRecorderDevice.name;
        }
        if (alias.isEmpty()) {
            alias = bluetoothRecorderDevice.address;
        }
        ICDApplication app2 = this.app;
        if (!(app2.getCurrentActivity() == null || app2.getCurrentActivity().isFinishing())) {
            // This registrator is passed as the dialog callback, in place of the connector's
            // TimeoutDialogListener.
            app2.btConnectionDialogManager.showProgressInternal(alias, this);
        }
        this.pendingRegistration = new PendingRegistration(this, resultCallback);
        DeviceCommander deviceCommander = app2.deviceCommander;
        if (deviceCommander != null) {
            // With no commander, the registration stays pending and no connect is started.
            deviceCommander.connect(bluetoothRecorderDevice.address);
        }
    }
}
