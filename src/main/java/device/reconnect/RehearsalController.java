/*
 * Runs an automatic recording-level rehearsal against the connected device. While running, a
 * one-second up-stage timer raises the level by 3 after any period with no counted samples. Sample
 * batches from onRecvShotData count records at or below 300 on either channel; three of them end
 * the up stage and start a two-second down stage, where each qualifying batch lowers the level by
 * one. The level itself is learned only from item replies in onRecvRetItemValue, and remote status
 * decides when step keys and rehearsal are allowed. The timer tasks, onRecvShotData and the start,
 * stop and setRunning methods synchronize on this instance.
 */
package device.reconnect;

import rehearsal.RehearsalState;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.command.LevelRecordCommand;
import app.dialog.ConfirmationDialog;

import android.app.Activity;
import android.content.Context;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.layout.RecLevelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class RehearsalController implements RehearsalCallbacks, RehearsalControls {
    public Context context;
    public DeviceCommander deviceCommander;
    /**
     * Last supported recording status from onRecvRemoteStatus: 1 stops the rehearsal and disables
     * the buttons, and 2 or 3 allow step keys.
     */
    public int deviceState;
    public Timer downTimer;
    /**
     * Last value accepted by CapabilityTable.isSupportedExtInputStatus; onRecvRetItemValue
     * compares it to decide whether a reported setting ends the rehearsal.
     */
    public int lastMode;
    public RecLevelLayout levelLayout;
    /**
     * Set when a step key is sent and cleared when the next level reply (code 6, sub-code 4)
     * arrives. It also lets the confirmation dialog appear when the rehearsal is not running.
     */
    public boolean pendingCommand;
    /**
     * True from setRunning(true) until the first up-stage tick or a dialog answer; while it is
     * set, the mode checks in onRecvRetItemValue are skipped.
     */
    public boolean restarting;
    public boolean running;
    /**
     * Counted records in the current timer period, reset on each tick, each stage switch and each
     * setRunning call.
     */
    public int stepCount;
    public Timer upTimer;
    /**
     * Current level as last reported by the device, kept between 0 and 30; sendItemValue calls do
     * not change it, only the next reply does.
     */
    public int level;
    public static final int NONE = 0;

    @Override
    public final void onRecvTimeInfo(byte param00, byte param01, int param10, byte param1, byte param2) {
    }

    /**
     * Handles item-value replies. Tag -95 with two entries checks the second entry's value against
     * the device's capability list and may ask the user to confirm it. Tag 0 or -96 reads the
     * first entry for a new level or for a setting that ends the rehearsal. Null or empty lists
     * are ignored.
     */
    @Override
    public final void onRecvRetItemValue(byte requestTag, ArrayList result) {
        if (result != null && !result.isEmpty()) {
            if (requestTag == -95) {
                // Any other list size for tag -95 is ignored.
                if (result.size() == 2) {
                    ItemListResponse.ListItem item = (ItemListResponse.ListItem) result.get(1);
                    byte code = item.code;
                    Context context = this.context;
                    // Sub-codes 1, 2 and 3 of code 2 each check a different capability key; any
                    // other code or sub-code returns without a dialog.
                    if (code != 2 || item.subCode != 1) {
                        if (code == 2 && item.subCode == 2) {
                            int param = item.param;
                            String key = CapabilityKeys.capabilityKey2_2;
                            // The key must be of type 1 and must list the reported param,
                            // otherwise the method returns once the iterator runs out. Example: a
                            // list of 3, 5 with param 5 leaves the loop on the second value and
                            // goes on to the dialog.
                            if (CapabilityTable.getTypeInfo(context, key) != 1) {
                                return;
                            }
                            Iterator iterator = CapabilityTable.loadIntegerCapability(context, key).iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    return;
                                }
                            } while (param != ((Integer) iterator.next()).intValue());
                        } else {
                            if (code != 2 || item.subCode != 3) {
                                return;
                            }
                            int param = item.param;
                            String key = CapabilityKeys.capabilityKey2_3;
                            if (CapabilityTable.getTypeInfo(context, key) != 1) {
                                return;
                            }
                            Iterator iterator = CapabilityTable.loadIntegerCapability(context, key).iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    return;
                                }
                            } while (param != ((Integer) iterator.next()).intValue());
                        }
                    } else {
                        int param = item.param;
                        String key = CapabilityKeys.capabilityKey2_1;
                        if (CapabilityTable.getTypeInfo(context, key) != 1) {
                            return;
                        }
                        Iterator iterator = CapabilityTable.loadIntegerCapability(context, key).iterator();
                        int itemParam;
                        // Only supported values between 1 and 8 count as a match
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                            itemParam = (Integer) iterator.next();
                        } while (itemParam < 1 || itemParam > 8 || param != itemParam);
                    }
                    // The dialog is shown only while rehearsing or awaiting a step reply, only for
                    // a context that is not a finishing activity, and only if no confirmation
                    // dialog is already up.
                    if ((this.running || this.pendingCommand)
                            && (!(context instanceof Activity) || !((Activity) context).isFinishing())
                            && !ConfirmationDialog.isShowing) {
                        // Both stages stay stopped while the user decides; RehearsalDialogCallback
                        // then restarts or ends the rehearsal.
                        stopUpStageTimer();
                        stopDownStageTimer();
                        ConfirmationDialog.show2(context, new RehearsalDialogCallback(this, result));
                        return;
                    }
                }
            } else if (requestTag == 0 || requestTag == -96) {
                ItemListResponse.ListItem item = (ItemListResponse.ListItem) result.get(0);
                if (item.code == 6 && item.subCode == 4) {
                    this.pendingCommand = false;
                    int param = item.param;
                    // Out-of-range values still clear pendingCommand but leave level and the
                    // display unchanged. Example: param 7 is stored and shown as 07.
                    if (param >= 0 && param <= 30) {
                        this.level = param;
                        this.levelLayout.setStatusText(String.format(Locale.JAPAN, "%02d", Integer.valueOf(param)));
                    }
                }
                // Skipped while restarting is set. Otherwise a code-2 reply stops the rehearsal
                // when its sub-code pairs with lastMode (sub-code 1 with mode 4, 2 with mode 1, 3
                // with mode 2), unless its param is 8, 8 or 4 respectively.
                if (!this.restarting && item.code == 2) {
                    byte subCode = item.subCode;
                    if (subCode == 1 && item.param != 8) {
                        if (4 == this.lastMode) {
                            setRunning(false);
                            return;
                        }
                    } else if (subCode == 2 && item.param != 8) {
                        if (1 == this.lastMode) {
                            setRunning(false);
                            return;
                        }
                    } else if (subCode == 3 && item.param != 4 && 2 == this.lastMode) {
                        setRunning(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onUnbind() {
    }

    @Override
    public final void toggleRehearsal() {
        this.setRunning(!this.running);
    }

    @Override
    public final void onRecvTMark(byte param00, byte param01, byte param02, int param10, int param11, String param2) {
    }

    /**
     * Detaches from the application's listeners and halts both stages; the layout state is left as
     * it was.
     */
    @Override
    public final void onDisconnected(boolean isFinished) {
        ((ICDApplication) this.context.getApplicationContext()).removeListener(this);
        this.running = false;
        this.stopUpStageTimer();
        this.stopDownStageTimer();
    }

    /**
     * Both step methods act only in device state 2 or 3. They set pendingCommand until the level
     * reply returns and do not touch the local level.
     */
    @Override
    public final void stepUp() {
        int i = this.deviceState;
        if (i == 3 || i == 2) {
            this.deviceCommander.sendKey((byte) 4);
            this.pendingCommand = true;
        }
    }

    @Override
    public final void onRecvNotifyMsg(byte requestTag, int tag) {
    }

    @Override
    public final void stepDown() {
        int i = this.deviceState;

        if (i == 3 || i == 2) {
            this.deviceCommander.sendKey((byte) 5);
            this.pendingCommand = true;
        }
    }

    @Override
    public final void onRecvPeakLevel(int param00, int param01, byte param0, byte param1) {
    }

    @Override
    public final void onRecvFileName(String param) {
    }

    @Override
    public final void onBind() {
    }

    @Override
    public final void onCreateController() {
    }

    /**
     * Synchronized with the timer tasks, so a tick cannot reset stepCount while a batch is being
     * counted.
     */
    @Override
    public final synchronized void onRecvShotData(ArrayList levels) {
        if (levels == null || levels.size() <= 0) {
            return;
        }

        // Batches that arrive while not running, or while neither stage timer exists, are dropped.
        if (!this.running)
            return;

        if (this.upTimer != null) {
            DevLog.d("c", "AppRehearsal: UpStage running.");
            Iterator iterator = levels.iterator();
            while (iterator.hasNext()) {
                LevelRecordCommand.LevelRecord record = (LevelRecordCommand.LevelRecord) iterator.next();
                DevLog.d("c", "LevelLch: " + record.levelL + "/ LevelRch: " + record.levelR);

                // Counts add up across batches until the next one-second tick resets them.
                // Example: two batches holding 2 and 1 such records within one second switch
                // stages.
                if (record.levelL <= 300 || record.levelR <= 300) {
                    this.stepCount++;
                }
            }

            DevLog.d("c", "UpStage gain over: " + this.stepCount);
            // Enough loud samples: stop raising the level and switch to lowering it
            if (this.stepCount >= 3) {
                this.stopUpStageTimer();
                this.stepCount = 0;
                this.startDownStageTimer();
            }
        } else if (this.downTimer != null) {
            DevLog.d("c", "AppRehearsal: DownStage running.");
            boolean maxReached = false;
            Iterator iterator = levels.iterator();
            while (iterator.hasNext()) {
                LevelRecordCommand.LevelRecord record = (LevelRecordCommand.LevelRecord) iterator.next();
                DevLog.d("c", "LevelLch: " + record.levelL + "/ LevelRch: " + record.levelR);
                DevLog.d("c", "OverLch: " + (int) record.overL + "/ OverRch: " + (int) record.overR);

                // A channel at or below 0, or an over flag of 1 on either channel, forces a step
                // down at once, and counting stops at that record.
                if (record.levelL <= 0 || record.levelR <= 0) {
                    maxReached = true;
                }

                if (record.overL == 1 || record.overR == 1) {
                    maxReached = true;
                }

                if (maxReached) {
                    break;
                }

                if (record.levelL <= 300 || record.levelR <= 300) {
                    this.stepCount++;
                }
            }

            DevLog.d("c", "DownStage gain over: " + this.stepCount + "/ zero reached: " + maxReached);
            // Without such a record, three counted records in the current two-second period are
            // needed before the level is lowered.
            if (!maxReached && this.stepCount < 3) return;

            // Built from the last reported level and floored at 0: level 12 sends 11, and level 0
            // sends 0 again.
            int newLevel = this.level > 0 ? this.level - 1 : 0;
            DevLog.d("c", "DownStage level down: " + this.level + " -> " + newLevel);
            this.deviceCommander.sendItemValue((byte) 6, (byte) 4, newLevel);
            stopDownStageTimer();
            this.stepCount = NONE;
            // Restarting the down timer begins a fresh two-second period for the next count.
            startDownStageTimer();
        }
    }

    @Override
    public final void onRecvDisplay(int param00, int param01, int param10, int param11) {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onConnectError() {
    }

    /**
     * Status and mode are checked separately, and an unsupported value leaves its field unchanged.
     */
    @Override
    public final void onRecvRemoteStatus(int status, int mode, int param2) {
        if (CapabilityTable.isSupportedRecStatus(status)) {
            this.deviceState = status;
            RecLevelLayout layout = this.levelLayout;
            // Status 1 ends any rehearsal, disables the step buttons and blanks the level text.
            if (status == 1) {
                this.running = false;
                this.stopUpStageTimer();
                this.stopDownStageTimer();
                layout.showState(RehearsalState.ENABLE);
                layout.setButtonsEnabled(false);
                layout.setStatusText("--");
            } else if ((status == 3) || (status == 2)) {
                // Asks for item 6/4, whose replies update level and the display, and enables the
                // step buttons.
                this.deviceCommander.requestItemValue((byte) 6, (byte) 4);
                layout.setButtonsEnabled(true);
            }
        }

        if (CapabilityTable.isSupportedExtInputStatus(mode)) {
            this.lastMode = mode;
        }
    }

    /**
     * Starting resets the count, sets restarting, sends key 2 when deviceState is 1, resends the
     * current level and restarts from the up stage. Stopping only clears running and both timers.
     * Either way the layout then shows RUNNING or ENABLE to match.
     */
    public final synchronized void setRunning(boolean on) {
        this.stepCount = NONE;
        if (on) {
            this.restarting = true;
            this.running = true;
            if (this.deviceState == 1) {
                this.deviceCommander.sendKey((byte) 2);
            }
            int level = this.level;
            this.deviceCommander.sendItemValue((byte) 6, (byte) 4, level);
            // Both timers are stopped first because the start methods do nothing while their timer
            // field is set.
            this.stopUpStageTimer();
            this.stopDownStageTimer();
            this.startUpStageTimer();
        } else {
            this.running = false;
            this.stopUpStageTimer();
            this.stopDownStageTimer();
        }

        RehearsalState state = this.running ? RehearsalState.RUNNING : RehearsalState.ENABLE;
        this.levelLayout.showState(state);
    }

    @Override
    public final void onInitializeComplete(ItemListCommand capabilityItemList) {
    }

    @Override
    public final void onProtocolVersionError() {
    }

    @Override
    public final void onInitializeStart(String param00, int param10, int param11, String param2) {
    }

    /**
     * One-shot two-second timer that reschedules itself on each tick, giving the down stage a
     * rolling period; it does nothing while a down timer already exists.
     */
    public final synchronized void startDownStageTimer() {
        DevLog.d("c", "startDownStageTimer()");
        if (this.downTimer != null) {
            return;
        } else {
            final Timer timer = new Timer();
            this.downTimer = timer;
            timer.schedule(new TimerTask() {

                @Override
                public final void run() {
                    synchronized (RehearsalController.this) {
                        // A tick that fired just before its timer was cancelled or replaced sees a
                        // different field value here and exits, because Timer.cancel does not stop
                        // a task already waiting on this lock.
                        if (RehearsalController.this.downTimer != timer) {
                            return;
                        }
                        DevLog.d("c", "DownStageTimer run");
                        // Each tick drops the count and schedules the next period; the level is
                        // lowered only from onRecvShotData.
                        RehearsalController.this.stopDownStageTimer();
                        RehearsalController.this.stepCount = RehearsalController.NONE;
                        RehearsalController.this.startDownStageTimer();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * One-shot one-second timer that reschedules itself on each tick; it does nothing while an up
     * timer already exists.
     */
    public final synchronized void startUpStageTimer() {
        DevLog.d("c", "startUpStageTimer()");
        if (this.upTimer != null) {
            return;
        } else {
            final Timer timer = new Timer();
            this.upTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    synchronized (RehearsalController.this) {
                        // Same guard against stale ticks as in the down timer.
                        if (RehearsalController.this.upTimer != timer) {
                            return;
                        }
                        DevLog.d("c", "UpStageTimer run");
                        RehearsalController.this.stopUpStageTimer();
                        // No loud samples in the last period: raise the level by 3, up to 30
                        if (RehearsalController.this.stepCount == RehearsalController.NONE) {
                            int newLevel = RehearsalController.this.level + 3;
                            // Example: level 28 becomes 31 and is capped to 30. The level field is
                            // not updated here, only when the device reports it.
                            if (newLevel > 30) {
                                newLevel = 30;
                            }
                            DevLog.d("c", "UpStage level up: " + RehearsalController.this.level + " -> " + newLevel);
                            RehearsalController.this.deviceCommander.sendItemValue((byte) 6, (byte) 4, newLevel);
                        }
                        RehearsalController.this.stepCount = RehearsalController.NONE;
                        RehearsalController.this.startUpStageTimer();
                        // The first up tick ends the restarting window opened by setRunning(true).
                        RehearsalController.this.restarting = false;
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Cancelling the Timer also ends its background thread, and the field is cleared so that the
     * next start creates a new one.
     */
    public final synchronized void stopDownStageTimer() {
        DevLog.d("c", "stopDownStageTimer()");
        Timer downTimer = this.downTimer;
        if (downTimer != null) {
            downTimer.cancel();
            this.downTimer = null;
        }
    }

    public final synchronized void stopUpStageTimer() {
        DevLog.d("c", "stopUpStageTimer()");
        Timer upTimer = this.upTimer;
        if (upTimer != null) {
            upTimer.cancel();
            this.upTimer = null;
        }
    }
}
