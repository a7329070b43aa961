/*
 * Events delivered from the device link to a listener. RehearsalController implements them
 * together with RehearsalControls and acts only on item replies, sample batches, remote status and
 * disconnects, leaving the rest empty.
 */
package device.reconnect;

import app.command.ItemListCommand;

import java.util.ArrayList;

public interface RehearsalCallbacks {

    void onRecvTimeInfo(byte type, byte category, int length, byte extended, byte category2);

    /**
     * RehearsalController reads this list as ItemListResponse.ListItem entries, choosing which
     * entry to read by the tag.
     */
    void onRecvRetItemValue(byte tag, ArrayList serverTimeMillis);

    void onUnbind();

    void onRecvTMark(byte timeTagLo, byte timeUtcMs, byte timeTagHi, int param3, int cmdState, String modelName);

    void onDisconnected(boolean visible);

    void onRecvNotifyMsg(byte category, int itemCode);

    void onRecvPeakLevel(int hours, int minutes, byte flagHi, byte flagLo);

    void onRecvFileName(String newName);

    void onBind();

    void onCreateController();

    /**
     * RehearsalController reads this list as LevelRecordCommand.LevelRecord entries.
     */
    void onRecvShotData(ArrayList levels);

    void onRecvDisplay(int param01, int param10, int param11, int param12);

    void onConnected();

    void onConnectError();

    void onRecvRemoteStatus(int mode, int commandId, int splashPeriodId);

    void onInitializeComplete(ItemListCommand list);

    void onProtocolVersionError();

    void onInitializeStart(String ip, int timeHi, int timeLo, String timeRaw);
}
