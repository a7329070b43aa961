/*
 * Drives the rehearsal-level part of the recorder UI from device callbacks. onRecvRemoteStatus
 * caches recorderState, levelSetting and rehearsalStatus and updates levelLayout. toggleRehearsal,
 * stepUp, stepDown and applyLevel turn those cached values into keys and item writes on recorder.
 * A step sets pending; onRecvRetItemValue then either shows a close confirmation while pending or
 * clears pending when the 6/4 level item arrives and displays it. Most other listener methods are
 * empty, and onDisconnected unregisters the controller from the application.
 */
package device.reconnect;

import rehearsal.RehearsalState;
import android.app.Activity;
import android.content.Context;

import app.capability2.CapabilityTable;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.dialog.ConfirmationDialog;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.layout.RecLevelLayout;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * An object which manages rehearsal.
 */
public final class RehearsalController2 implements RehearsalCallbacks, RehearsalControls {
    /**
     * context, levelLayout and recorder must be set before any callback or control runs; the
     * methods use them without null checks.
     */
    public Context context;
    public RecLevelLayout levelLayout;
    public DeviceCommander recorder;

    /**
     * The cached values start at 0, which matches none of the cases below, so the controls do
     * nothing until the first status arrives.
     */
    public int recorderState;
    public int rehearsalStatus;
    public int levelSetting;

    // True while a rehearsal level step waits for the level response
    public boolean pending = false;

    @Override
    public final void onRecvRemoteStatus(int recorderStateIn, int levelSettingIn, int rehearsalStatusIn) {

        // Unsupported recorder states are ignored, and the previous value stays cached.
        if (CapabilityTable.isSupportedRecStatus(recorderStateIn)) {
            recorderState = recorderStateIn;
            // State 1 blocks the level controls and blanks the level text; states 2 and 3 enable
            // them and ask for the current level.
            if (recorderStateIn == 1) {
                levelLayout.setButtonsEnabled(false);
                levelLayout.setStatusText("--");

            } else if (recorderStateIn == 3 || recorderStateIn == 2) {
                // Ask the state of rehearsal level
                recorder.requestItemValue((byte) 6, (byte) 4);
                levelLayout.setButtonsEnabled(true);
            }
        }

        if (CapabilityTable.isSupportedExtInputStatus(levelSettingIn)) {
            levelSetting = levelSettingIn;
        }

        // The rehearsal status is handled after the recorder block, so it can override the
        // buttons: recorder state 3 with rehearsal status 2 ends with the buttons disabled.
        if (1 <= rehearsalStatusIn && rehearsalStatusIn <= 4) {
            rehearsalStatus = rehearsalStatusIn;
            if (rehearsalStatusIn == 2) {
                levelLayout.showState(RehearsalState.RUNNING);
                levelLayout.setButtonsEnabled(false);

            } else {
                // Statuses 1, 3 and 4 show ENABLE without touching the buttons.
                levelLayout.showState(RehearsalState.ENABLE);
            }
        } else {
            // Out-of-range statuses are only logged, and rehearsalStatus keeps its old value.
            DevLog.d("c", "isCorrectValueAsRecorderRehearsalStatus item:" + rehearsalStatusIn);
        }
    }

    @Override
    public final void onRecvShotData(ArrayList response) {
    }

    @Override
    public final void onRecvTMark(byte statusCategoryHigh, byte statusCategoryLow, byte status,
                                       int count, int countMax, String fileName) {
        // Nothing to do
    }

    @Override
    public final void onUnbind() {

    }

    @Override
    public final void onBind() {

    }

    @Override
    public final void onRecvTimeInfo(byte code, byte subcode, int responseCode, byte minLevel, byte maxLevel) {
    }

    @Override
    public final void onRecvNotifyMsg(byte param1, int param2) {
    }

    /**
     * Processes an item response: asks to close the rehearsal or shows the Rehearsal Level value.
     *
     * @param type   Response Type
     * @param items  The list of response item
     */
    private void getItemValueDialogCallback(byte type, ArrayList items) {
        // Null or empty lists are ignored.
        if (items != null && items.size() > 0) {
            if (type == -95) {
                // Needs exactly two items and a pending step; otherwise a type -95 reply does
                // nothing.
                if (items.size() == 2 && pending) {
                    RehearsalCloseCallback closeCallback = new RehearsalCloseCallback(this);
                    // Skipped when the activity is finishing or another confirmation is already
                    // up; a non-Activity context passes the first check.
                    if ((!(context instanceof Activity) || !((Activity) context).isFinishing())
                            && !ConfirmationDialog.isShowing) {
                        ConfirmationDialog.show2(context, closeCallback);
                        return;
                    }
                }
            } else if (type == 0 || type == -96) {
                // Only the first item is inspected, and only the 6/4 level item clears pending.
                ItemListResponse.ListItem entry = (ItemListResponse.ListItem) items.get(0);
                if (entry.code == 0x06 && entry.subCode == 0x04) {
                    pending = false;

                    int level = entry.param;
                    // Accepts 0 to 30 (0x1e); a level of 7 shows "07", while 31 is not shown even
                    // though pending has already been cleared.
                    if (level >= 0 && level <= 0x1e) {
                        String levelString = String.format(Locale.JAPAN, "%02d", level);
                        levelLayout.setStatusText(levelString);
                    }
                }
            }
        }
    }

    @Override
    public final void toggleRehearsal() {
        // Statuses 1 and 4 send key 6, status 2 sends key 7, and status 3 asks for confirmation
        // first; 0 or any other value sends nothing.
        if (rehearsalStatus == 1 || rehearsalStatus == 4) {
            recorder.sendKey((byte) 6);
        } else if (rehearsalStatus == 2) {
            recorder.sendKey((byte) 7);
        } else if (rehearsalStatus == 3) {

            ConfirmationDialog.ConfirmationCallback closeCallback = new ConfirmationDialog.ConfirmationCallback() {
                @Override
                public final void onConfirm() {

                    // Ignored while the rehearsal is running
                    if (rehearsalStatus == 2) {
                        return;
                    }

                    // rehearsalStatus is read when the user confirms, not when the dialog opened,
                    // so a status update that arrived meanwhile is honoured; the level is then
                    // written ahead of key 6.
                    applyLevel(RehearsalController2.this);

                    recorder.sendKey((byte) 6);
                }

                @Override
                public final void onCancel() {
                }

                @Override
                public final void onDismiss() {
                }
            };

            // The same finishing and already-showing checks as for the close confirmation.
            if ((!(context instanceof Activity) || !((Activity) context).isFinishing())
                    && !ConfirmationDialog.isShowing) {
                ConfirmationDialog.show2(context, closeCallback);
            }
        }
    }

    /**
     * Maps the cached levelSetting to one item write: 1 sends (2, 2, 8), 2 sends (2, 3, 4) and 4
     * sends (2, 1, 8); 3 and any other value send nothing.
     */
    public static void applyLevel(RehearsalController2 controller) {
        switch (controller.levelSetting) {
            case 1:
                controller.recorder.sendItemValue((byte) 2, (byte) 2, 8);
                break;
            case 2:
                controller.recorder.sendItemValue((byte) 2, (byte) 3, 4);
                break;
            case 4:
                controller.recorder.sendItemValue((byte) 2, (byte) 1, 8);
                break;
            default:
                break;
        }
    }

    @Override
    public final void stepUp() {
        // Steps are allowed only in recorder states 2 and 3, the same states that enable the
        // buttons; pending is set before the key so the following level reply is handled as a
        // step.
        if (recorderState != 3 && recorderState != 2) {
            return;
        }

        pending = true;
        recorder.sendKey((byte) 4);
    }

    @Override
    public final void stepDown() {
        // Same gate and pending flag as stepUp, with key 5 instead of 4.
        if (recorderState != 3 && recorderState != 2) {
            return;
        }
        pending = true;
        recorder.sendKey((byte) 5);
    }

    /**
     * The application context must be an ICDApplication, or the cast throws ClassCastException.
     */
    @Override
    public final void onDisconnected(boolean isComRestart) {
        ((ICDApplication) context.getApplicationContext()).removeListener(this);
    }

    @Override
    public final void onInitializeComplete(ItemListCommand itemListCommand) {
        // empty
    }

    @Override
    public final void onConnected() {
        // no op
    }

    @Override
    public final void onRecvRetItemValue(byte type, ArrayList items) {
        // Every item reply goes through getItemValueDialogCallback.
        getItemValueDialogCallback(type, items);
    }

    @Override
    public final void onRecvFileName(String name) {
    }

    @Override
    public final void onRecvPeakLevel(int param1, int param2, byte param3, byte param4) {
    }

    @Override
    public final void onInitializeStart(String param1, int param2, int param3, String param4) {
    }

    @Override
    public final void onCreateController() {
    }

    @Override
    public final void onConnectError() {
    }

    @Override
    public final void onProtocolVersionError() {
    }

    @Override
    public final void onRecvDisplay(int flags1, int flags2, int flags3, int flags4) {
    }
}
