/*
 * Wraps the bound link service for one device. Connection calls go straight to the IService held
 * by tandem.recorderClient, and reads and writes of device items are packed into command objects
 * and passed to that client's sendCommand. Remote failures are logged and turned into null results
 * or no-ops rather than thrown. connectBlocked holds back connect until the next disconnect or
 * until a caller clears it.
 */
package device.reconnect;

import android.os.RemoteException;

import app.command.MuteCommand;
import app.command.NamedSettingCommand;
import app.command.ParamWriteCommand;
import app.command.SettingsCommand;
import app.command.VolumeCommand;
import app.capability.DeviceViewHelper;
import app.remote.RemoteEventHandler;
import service.LinkServiceClient;

import com.draratro.songpal.linkservice.IService;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class DeviceCommander {
    public static final int ZERO = 0;
    public ICDApplication app;
    /**
     * Source of recorderClient, the service client that every method here goes through.
     */
    public RemoteEventHandler tandem;
    /**
     * While true, connect only logs; disconnect always resets it to false.
     */
    public boolean connectBlocked;

    public final void connect(String address) {
        if (!this.connectBlocked) {
            DevLog.i("f", "connect macAddress: " + address);
            LinkServiceClient recorderClient = this.tandem.recorderClient;
            DeviceViewHelper.logDebugTagged("b", "connectDevice");
            IService service = recorderClient.service;
            // With no service bound the request is dropped, and only the start is logged.
            if (service != null) {
                try {
                    service.connect(address);
                } catch (RemoteException exception) {
                    DeviceViewHelper.logWarningException(exception);
                }

                DeviceViewHelper.logDebugTagged("b", "connectDevice end");
            }
        } else {
            DevLog.d("f", "connect blocked by mIsNeedToBlockConnectInvoke flg");
        }
    }

    public final void disconnect() {
        DevLog.d("f", "disconnectDevice");
        LinkServiceClient recorderClient = this.tandem.recorderClient;

        DeviceViewHelper.logDebugTagged("b", "disconnectDevice");
        IService service = recorderClient.service;
        if (service != null) {
            try {
                service.disconnect();
            } catch (RemoteException exception) {
                DeviceViewHelper.logWarningException(exception);
            }
            DeviceViewHelper.logDebugTagged("b", "disconnectDevice");
        }
        // Reset even when no service is bound, so any disconnect releases a blocked connect.
        this.connectBlocked = false;
    }

    /**
     * Returns null when the service is unbound or the call throws RemoteException or
     * NullPointerException.
     */
    public final String getConnectedDeviceAddress() {
        DevLog.d("f", "getConnectedDeviceAddress");
        IService recorderClient = this.tandem.recorderClient.service;

        if (recorderClient != null) {
            try {
                return recorderClient.getAddress();
            } catch (RemoteException exception) {
                DeviceViewHelper.logWarningException(exception);
            } catch (NullPointerException e) {
                DeviceViewHelper.logWarningException(e);
            }
        }
        return null;
    }

    /**
     * A RemoteException is logged and yields null.
     */
    public final String getModelName() {
        DevLog.d("f", "getModelName");
        LinkServiceClient recorderClient = this.tandem.recorderClient;
        try {
            return recorderClient.service.getName();
        } catch (RemoteException exception) {
            DeviceViewHelper.logWarningException(exception);
            return null;
        }
    }

    public final RemoteEventHandler getTandemController() {
        DevLog.d("f", "getTandemController");
        return this.tandem;
    }

    /**
     * The two item id bytes go into a ParamWriteCommand as paramHigh and paramLow;
     * RehearsalController passes 6 and 4 here to ask for the level.
     */
    public final void requestItemValue(byte itemIdH, byte itemIdL) {
        DevLog.d("f", "sendGetItemValue itemIdH: " + itemIdH + "/ itemIdL: " + itemIdL);
        RemoteEventHandler tandem = this.tandem;
        ParamWriteCommand command = new ParamWriteCommand();
        command.paramHigh = itemIdH;
        command.paramLow = itemIdL;
        tandem.recorderClient.sendCommand(command);
    }

    /**
     * Only the low byte varies; the high id is fixed at 7.
     */
    public final void sendGetTimeInfo(byte itemIdL) {
        DevLog.d("f", "sendGetTimeInfo itemIdH: 7/ itemIdL: " + itemIdL);
        RemoteEventHandler tandem = this.tandem;
        VolumeCommand command = new VolumeCommand();
        command.itemIdH = 7;
        command.itemIdL = itemIdL;
        tandem.recorderClient.sendCommand(command);
    }

    /**
     * The full value travels as an int alongside the two id bytes.
     */
    public final void sendItemValue(byte itemIdH, byte itemIdL, int itemValue) {
        DevLog.d("f", "sendSetItemValue itemIdH: " + itemIdH + "/ itemIdL: " + itemIdL +
                "/ value: " + itemValue);
        RemoteEventHandler tandem = this.tandem;

        SettingsCommand command = new SettingsCommand();
        command.itemIdH = itemIdH;
        command.itemIdL = itemIdL;
        command.value = itemValue;
        tandem.recorderClient.sendCommand(command);
    }

    /**
     * Uses fixed item ids 6 and 3, with the flag and name passed through unchanged.
     */
    public final void sendSetTMark(int addFlag, String tmarkName) {
        DevLog.d("f", "sendSetTMark type: " + addFlag + "/ name: " + tmarkName);
        RemoteEventHandler tandem = this.tandem;
        NamedSettingCommand command = new NamedSettingCommand();
        command.itemIdH = 6;
        command.itemIdL = 3;
        command.type = addFlag;
        command.name = tmarkName;
        tandem.recorderClient.sendCommand(command);
    }

    /**
     * The key code travels as the value of a MuteCommand.
     */
    public final void sendKey(byte key) {
        DevLog.d("f", "sendKey key: " + key);
        RemoteEventHandler tandem = this.tandem;
        MuteCommand command = new MuteCommand();
        command.value = key;
        tandem.recorderClient.sendCommand(command);
    }
}
