package device.reconnect;

import app.command.ItemListCommand;

import java.util.ArrayList;

/**
 * Events from the recorder link. RehearsalController acts only on level responses, level batches,
 * mode changes and visibility changes.
 */
public interface RehearsalCallbacks {

    void onPacket(byte type, byte category, int length, byte extended, byte category2);

    void onLevelResponse(byte tag, ArrayList serverTimeMillis);

    void onReset();

    void onDeviceMessage(byte timeTagLo, byte timeUtcMs, byte timeTagHi, int param3, int cmdState, String modelName);

    void onVisibilityChanged(boolean visible);

    void onItemValue(byte category, int itemCode);

    void onTimeInfo(int hours, int minutes, byte flagHi, byte flagLo);

    void onDeviceNameChanged(String newName);

    void onDisconnected();

    void onConnected();

    void onLevelsReceived(ArrayList levels);

    void onStatus(int param01, int param10, int param11, int param12);

    void onReady();

    void onError();

    /**
     * The implementation reads the first argument as the record status and the second as the mode.
     */
    void onModeChanged(int mode, int commandId, int splashPeriodId);

    void onInitializeComplete(ItemListCommand list);

    void onConnectionLost();

    void onDeviceInfo(String ip, int timeHi, int timeLo, String timeRaw);
}
