/*
 * Connects a recorder's settings screen to the device's item-value protocol, where each setting is
 * addressed by a category byte and a sub-code byte. Calls from the UI (getSettingValue,
 * requestItem, onItemOperated, setItemValue) turn a CapabilityKeys string into such a pair and
 * send a request or a new value through app.deviceCommander. Device replies come back through
 * onRecvRetItemValue, which turns the raw param into a label or an on/off flag using
 * CapabilityTable, caches it in LabelMap, pushes it to settingCallback, and then hands the raw
 * item to responseHandler. onRecvRemoteStatus enables or disables every supported setting when the
 * status changes, and onRecvNotifyMsg shows device notifications as a snackbar or a dialog.
 * settingCallback and responseHandler are single slots that each new request overwrites, so a
 * reply always goes to whoever asked last.
 */
package app.devicepairing;

import app.callback.ItemValueCallback;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.capability.DeviceViewHelper;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.dialog.ConfirmSettingFragment;
import app.dialog.ConnectionTypeFragment;
import app.dialog.DeviceSelectDialogFragment;
import app.dialog.InputSettingFragment;
import app.dialog.ModeSettingFragment;
import app.dialog.PairingFragment;
import app.dialog.ScreenSettingFragment;
import app.dialog.TimerSettingFragment;
import app.dialog.ValueSettingFragment;
import app.dialogs.SelectionDialogFragment;
import app.devicesetup.DeviceControlActivity;
import app.text.LabelMap;
import device.reconnect.RehearsalCallbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.prirarel.vim.activity.AutoTrackMarkSettingActivity;
import com.draratro.songpal.prirarel.vim.activity.ExternalInputSettingActivity;
import com.draratro.songpal.prirarel.vim.activity.InnerMicSensitivityActivity;
import com.draratro.songpal.prirarel.vim.activity.SceneSelectSettingActivity;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;

/**
 * Many of the RehearsalCallbacks and DeviceControlClient hooks below are empty or only log. The
 * working paths are the item request and reply handlers, the remote status handler, the
 * notification handler and the listener registration.
 */
public final class RecSettingDeviceClient extends DeviceControlClient implements RehearsalCallbacks {
    /**
     * Shared application object; it supplies deviceCommander for every outgoing request, the
     * current Activity for dialogs and activity launches, string resources, and the app-wide list
     * of disconnect listeners.
     */
    public final ICDApplication app;
    /**
     * Null when the constructor received any other kind of Device; every dialog or activity launch
     * in onItemOperated checks for null first, and onDisconnected notifies listeners only when
     * this is set.
     */
    public final BluetoothRecorderDevice device;

    /**
     * Receiver for published setting values. onItemOperated, getSettingValue and the boolean
     * onItemOperated each replace it, so a later reply is delivered only to the most recent
     * caller; null means replies update LabelMap but notify nobody.
     */
    public DeviceSettingCallback settingCallback = null;
    /**
     * Receiver for the raw reply items, replaced by each setItemValue or requestItem call;
     * forwardToResponseHandler does nothing while it is null.
     */
    public ItemValueCallback responseHandler = null;
    /**
     * The listener last passed to setOnDisconnectedListener, kept so that a later call with null
     * can remove it from app.disconnectedListeners.
     */
    public OnDisconnectedListener disconnectedListener = null;
    /**
     * Weakly held dialog that onRecvRemoteStatus dismisses when the remote status becomes
     * connected; the weak reference lets the fragment be collected without this client keeping it
     * alive.
     */
    public WeakReference<DialogFragment> dialogRef;

    /**
     * Last accepted param for item 5/7; 0 means none received yet. Together with subValue it
     * decides the summary published under capabilityKey5_7.
     */
    public int mainValue = 0;
    /**
     * Last accepted param for item 5/6; -1 means none received yet, and replies with param 0 are
     * never stored here.
     */
    public int subValue = -1;

    /**
     * True while the last remote status result was 2; every published SettingItemValue is enabled
     * only when this is false.
     */
    public boolean connected = false;

    /**
     * Which external input reply was seen last: 1 after a 2/2 reply, 2 after a 2/3 reply, or the
     * raw param of a 3/1 reply; 0 means unknown, and updateExternalInputSummary publishes nothing
     * until both this and externalAudioIn are non-zero.
     */
    public int externalInputType = 0;
    /**
     * Param of the most recent 2/2 or 2/3 reply, which updateExternalInputSummary combines with
     * externalInputType into one summary string.
     */
    public int externalAudioIn = 0;

    /**
     * Only a BluetoothRecorderDevice is kept; any other Device, or null, leaves device null so
     * that the UI actions in this class skip launching screens for it.
     */
    public RecSettingDeviceClient(ICDApplication app, Device device) {
        this.app = app;

        if (device instanceof BluetoothRecorderDevice) {
            this.device = (BluetoothRecorderDevice) device;
        } else {
            this.device = null;
        }

        this.settingCallback = null;

    }


    /**
     * No-op hooks: binding, connection, streaming and display events from the base client need no
     * handling here.
     */
    @Override
    public void onUnbind() {
    }

    @Override
    public void onBind() {
    }

    @Override
    public void onCreateController() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onRecvFileName(String jsonMsg) {
    }

    @Override
    public void onRecvPeakLevel(int event1, int event2, byte result1, byte result2) {
    }

    @Override
    public void onConnectError() {
    }

    @Override
    public void onProtocolVersionError() {
    }

    @Override
    public void onRecvDisplay(int param1, int param2, int param3, int param4) {
    }

    @Override
    public void onRecvShotData(ArrayList listItems) {
    }

    /**
     * Left empty; screen-on handling is done once initialisation completes, in
     * onInitializeComplete.
     */
    @Override
    public void onInitializeStart(String extra, int param1, int param2, String text) {

    }

    @Override
    public void onRecvTMark(byte category, byte parameter, byte type, int value1, int value2, String text) {
    }

    /**
     * Central reply handler. It dispatches on item.code and then item.subCode, converts item.param
     * into a label string or a boolean using the lookup tables in CapabilityTable, and publishes
     * it under the matching capability key. Most branches then forward the raw item to
     * responseHandler and return; the pure toggle branches only publish. Replies with an unknown
     * code or sub-code are dropped without forwarding.
     */
    @Override
    public void onRecvRetItemValue(byte result, ArrayList listItems) {
        DevLog.d("f", "onRecvRetItemValue");
        // Result codes 0 and -96 are both treated as usable; any other result, or a null or empty
        // list, is ignored entirely and responseHandler is not called.
        if (listItems != null && !listItems.isEmpty()
                && (result == 0 || result == -96)) {
            // Only the first list entry is read; any further items in the same reply are ignored.
            ItemListResponse.ListItem item = (ItemListResponse.ListItem) listItems.get(0);
            switch (item.code) {
                case 1:
                    switch (item.subCode) {
                        case 1:
                            // A param the table does not support publishes nothing, but the item
                            // is still forwarded below so a waiting responseHandler gets an answer
                            // either way.
                            if (CapabilityTable.isInputLabelSupported(item.param)) {
                                publishStringValue(CapabilityKeys.capabilityKey1_1,
                                        app.getString(CapabilityTable.getInputLabelResId(item.param)));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 4:
                            if (CapabilityTable.isPairSupported(item.param)) {
                                int pairLabelId = 0;
                                // Linear search of pairLabelTable. This table takes its label from
                                // column 2 of the matching row, not column 1, and passes it
                                // through remapResId before getString.
                                for (int i = 0; i < CapabilityTable.pairLabelTable.length; i++) {
                                    if (item.param == CapabilityTable.pairLabelTable[i][0]) {
                                        pairLabelId = ResourceRemapper.remapResId(CapabilityTable.pairLabelTable[i][2]);
                                        break;
                                    }
                                }
                                publishStringValue(CapabilityKeys.capabilityKey1_4,
                                        app.getString(pairLabelId));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (item.subCode) {
                        case 1:
                            if (CapabilityTable.isExtInputSupported(item.param)) {
                                publishStringValue(CapabilityKeys.capabilityKey2_1,
                                        CapabilityTable.getRecSettingLabel(app, item.param));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 2:
                            // A 2/2 reply marks the external input type as 1 before the summary is
                            // rebuilt; the 3/1 branch below requests 2/2 precisely when the device
                            // reports type 1, so the two replies arrive as a pair.
                            externalInputType = 1;
                            updateExternalInputSummary(item.param);

                            forwardToResponseHandler(result, item);
                            return;
                        case 3:
                            // Same as the 2/2 branch, but for type 2, which the 3/1 branch
                            // requests through item 2/3.
                            externalInputType = 2;
                            updateExternalInputSummary(item.param);

                            forwardToResponseHandler(result, item);
                            return;
                        case (byte) 0x05:
                            // The outer loop only checks that the param appears in modeTable; the
                            // inner loop finds the same row again and takes column 1 without
                            // remapping. An unknown param publishes nothing but is still
                            // forwarded.
                            for (int i = 0; i < CapabilityTable.modeTable.length; i++) {
                                if (item.param == CapabilityTable.modeTable[i][0]) {
                                    int recModeId = 0;
                                    for (int j = 0; j < CapabilityTable.modeTable.length; j++) {
                                        if (item.param == CapabilityTable.modeTable[j][0]) {
                                            recModeId = CapabilityTable.modeTable[j][1];
                                            break;
                                        }
                                    }
                                    publishStringValue(CapabilityKeys.capabilityKey2_5,
                                            app.getString(recModeId));
                                    break;
                                }
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Only sub-code 1 is handled for category 3; any other sub-code breaks out
                    // without forwarding.
                    if (item.subCode == (byte) 0x01) {
                        // The reported input type decides the next step. For 1 or 2, the device is
                        // asked for item 2/2 or 2/3, and that reply later builds the combined
                        // summary through updateExternalInputSummary. For 3, a label is published
                        // at once, because no second item is requested. Any other value is
                        // forwarded only.
                        externalInputType = item.param;
                        if (1 == externalInputType) {
                            app.deviceCommander.requestItemValue((byte) 2, (byte) 2);
                        } else if (2 == externalInputType) {
                            app.deviceCommander.requestItemValue((byte) 2, (byte) 3);
                        } else if (3 == externalInputType) {
                            // Within this branch externalInputType is 3, so the chain always picks
                            // the third hard-coded label id and the throw is never reached.
                            int inputLabelId;
                            if (externalInputType == 1) {
                                inputLabelId = 2131886377;
                            } else if (externalInputType == 2) {
                                inputLabelId = 2131886376;
                            } else if (externalInputType == 3) {
                                inputLabelId = 2131886378;
                            } else {
                                throw new IllegalArgumentException("getStringIdByExternalInput(): setting param value is wrong.");
                            }
                            publishStringValue(CapabilityKeys.capabilityKey3_1,
                                    app.getString(inputLabelId));
                        }

                        forwardToResponseHandler(result, item);
                        return;
                    }
                    break;
                case 4:
                    switch (item.subCode) {
                        case 3:
                            if (CapabilityTable.isInputIconSupported(item.param)) {
                                // Column 1 of inputIconTable is used directly, without remapResId,
                                // unlike the channel-count, encoding and status tables.
                                int id = 0;
                                for (int i = 0; i < CapabilityTable.inputIconTable.length; i++) {
                                    if (item.param == CapabilityTable.inputIconTable[i][0]) {
                                        id = CapabilityTable.inputIconTable[i][1];
                                        break;
                                    }
                                }
                                publishStringValue(CapabilityKeys.capabilityKey4_3,
                                        app.getString(id));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 1:
                            // Sample-rate labels also come straight from column 1 of their table,
                            // without remapping.
                            if (CapabilityTable.isSampleRateSupported(item.param)) {
                                int id = 0;
                                for (int i = 0; i < CapabilityTable.sampleRateTable.length; i++) {
                                    if (item.param == CapabilityTable.sampleRateTable[i][0]) {
                                        id = CapabilityTable.sampleRateTable[i][1];
                                        break;
                                    }
                                }
                                publishStringValue(CapabilityKeys.capabilityKey4_1,
                                        app.getString(id));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 2:
                            // Decides whether this 4/2 reply should be shown at all. Because this
                            // case runs only for code 4 with sub-code 2, only the 4/2 arm of the
                            // nested checks applies: the flag becomes true when the device is
                            // non-null and the capability map reports either limiter pattern.
                            boolean isSetRecFilter = false;
                            if (null != device) {
                                // The capability map is loaded from the application context on
                                // every 4/2 reply; nothing here caches it.
                                HashMap<String, List<String>> map = CapabilityTable.loadCapabilityMap(app.getApplicationContext());
                                if (2 == item.code) {
                                    if (1 == item.subCode) {

                                        if (DeviceViewHelper.isSupportedInnerMicSensitivity2(map)) {
                                            isSetRecFilter = true;
                                        }
                                    } else if (2 == item.subCode
                                            || 3 == item.subCode) {

                                        if (DeviceViewHelper.isSupportedExternalInput2(map)) {
                                            isSetRecFilter = true;
                                        }
                                    }
                                } else if (4 == item.code) {
                                    if (1 == item.subCode) {

                                        if (DeviceViewHelper.isSupportedRecFilter2(map)) {
                                            isSetRecFilter = true;
                                        }
                                    } else if (3 == item.subCode) {

                                        if (DeviceViewHelper.isSupportedSceneSelect2(map)) {
                                            isSetRecFilter = true;
                                        }
                                    } else if (2 == item.subCode) {
                                        isSetRecFilter = DeviceViewHelper.isSupportedLimiterSwitchPattern2(map)
                                                || DeviceViewHelper.isSupportedLimiterVariablePattern2(map);
                                    }
                                } else if (5 == item.code) {
                                    if (2 == item.subCode) {

                                        if (DeviceViewHelper.isSupportedVOR2(map)) {
                                            isSetRecFilter = true;
                                        }
                                    }
                                }
                            }
                            if (isSetRecFilter) {
                                // The capability list stored under capabilityKey4_2 decides how
                                // the param is shown. The first entry that equals "fixed" or
                                // "variable" wins; if neither appears, fr stays null and nothing
                                // is published or forwarded.
                                List filter = (List) CapabilityTable.loadCapabilityMap(app).get(CapabilityKeys.capabilityKey4_2);
                                String fr = null;
                                for (Object fi : filter) {
                                    if ("fixed".equals(fi)) {
                                        fr = "fixed";
                                        break;
                                    }

                                    if ("variable".equals(fi)) {
                                        fr = "variable";
                                        break;
                                    }
                                }
                                // In the "fixed" style the setting is a switch, checked when param
                                // is 1. This path falls through to the break, so responseHandler
                                // is not called.
                                if ("fixed".equals(fr)) {
                                    if (CapabilityTable.isPairMode(item.param)) {
                                        boolean bool = item.param == 1;
                                        publishBooleanValue(CapabilityKeys.capabilityKey4_2, bool);
                                    }
                                } else if ("variable".equals(fr)) {
                                    if (CapabilityTable.isChannelCountSupported(item.param)) {
                                        int id = 0;
                                        for (int i = 0; i < CapabilityTable.channelCountTable.length; i++) {
                                            if (item.param == CapabilityTable.channelCountTable[i][0]) {
                                                id = ResourceRemapper.remapResId(CapabilityTable.channelCountTable[i][1]);
                                                break;
                                            }
                                        }
                                        publishStringValue(CapabilityKeys.capabilityKey4_2,
                                                app.getString(id));
                                    }
                                    forwardToResponseHandler(result, item);
                                    return;
                                }
                            }
                            break;
                        case 4:
                            // Encoding labels are remapped through remapResId; an unsupported
                            // param publishes nothing but is still forwarded.
                            if (CapabilityTable.isEncodingSupported(item.param)) {
                                int id = 0;
                                for (int i = 0; i < CapabilityTable.encodingTable.length; i++) {
                                    if (item.param == CapabilityTable.encodingTable[i][0]) {
                                        id = ResourceRemapper.remapResId(CapabilityTable.encodingTable[i][1]);
                                        break;
                                    }
                                }
                                publishStringValue(CapabilityKeys.capabilityKey4_4,
                                        app.getString(id));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 5:
                            // Toggle reply: param 1 means checked and any other accepted param
                            // means unchecked; for example param 2, which the boolean
                            // onItemOperated sends for false, publishes false. Toggle branches
                            // break instead of returning, so they never reach responseHandler.
                            if (CapabilityTable.isPairMode(item.param)) {
                                boolean bool = item.param == 1;
                                publishBooleanValue(CapabilityKeys.capabilityKey4_5, bool);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (item.subCode) {
                        case 4:
                            // An unsupported interval param publishes nothing but is still
                            // forwarded.
                            if (CapabilityTable.isIntervalSupported(item.param)) {
                                publishStringValue(CapabilityKeys.capabilityKey5_4,
                                        app.getString(CapabilityTable.getIntervalLabelResId(item.param)));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 7:
                            if (CapabilityTable.isPairMode(item.param)) {
                                // 5/7 and 5/6 feed one summary. The text is published only once
                                // both have arrived: mainValue non-zero and subValue not -1. For
                                // example, if 5/6 arrives first with param 3 (if
                                // isIntervalSupported accepts 3), it stores subValue 3 and
                                // publishes nothing. When 5/7 then arrives with param 1 (if
                                // isPairMode accepts 1), it publishes the interval label for 3,
                                // while mainValue 2 would publish the fixed label instead.
                                mainValue = item.param;

                                if (mainValue != 0 && subValue != -1) {
                                    if (2 == mainValue) {
                                        publishStringValue(CapabilityKeys.capabilityKey5_7,
                                                app.getString(ResourceRemapper.remapResId(2131886510)));
                                    } else {
                                        publishStringValue(CapabilityKeys.capabilityKey5_7,
                                                app.getString(CapabilityTable.getIntervalLabelResId(subValue)));
                                    }
                                }
                            }

                            forwardToResponseHandler(result, item);
                            return;
                        case 6:
                            // Param 0 is rejected even when the table might accept it, so subValue
                            // never takes a value that could be confused with "not received"; a
                            // rejected reply is still forwarded.
                            if (item.param != 0 && CapabilityTable.isIntervalSupported(item.param)) {
                                subValue = item.param;

                                // Same publish rule as the 5/7 branch, so the summary is refreshed
                                // whichever of the two items arrives second.
                                if (mainValue != 0 && subValue != -1) {
                                    if (2 == mainValue) {
                                        publishStringValue(CapabilityKeys.capabilityKey5_7,
                                                app.getString(ResourceRemapper.remapResId(2131886510)));
                                    } else {
                                        publishStringValue(CapabilityKeys.capabilityKey5_7,
                                                app.getString(CapabilityTable.getIntervalLabelResId(subValue)));
                                    }
                                }
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        case 5:
                            // Item 5/5 has no summary of its own; it only answers a waiting
                            // responseHandler.
                            forwardToResponseHandler(result, item);
                            return;
                        case 2:
                            if (CapabilityTable.isPairMode(item.param)) {
                                boolean bool = item.param == 1;
                                publishBooleanValue(CapabilityKeys.capabilityKey5_2, bool);
                            }
                            break;
                        case 1:
                            if (CapabilityTable.isPairMode(item.param)) {
                                boolean bool = item.param == 1;
                                publishBooleanValue(CapabilityKeys.capabilityKey5_1, bool);
                            }
                            break;
                        case 3:
                            if (CapabilityTable.isPairMode(item.param)) {
                                boolean bool = item.param == 1;
                                publishBooleanValue(CapabilityKeys.capabilityKey5_3, bool);
                            }
                            break;
                        case 9:
                            if (CapabilityTable.isPairMode(item.param)) {
                                boolean bool = item.param == 1;
                                publishBooleanValue(CapabilityKeys.capabilityKey5_9, bool);
                            }
                            break;
                        case 8:
                            // First pass only checks that the param is in statusTable; the second
                            // pass finds the same row and remaps column 1. An unknown status
                            // publishes nothing but is still forwarded.
                            boolean valid = false;
                            for (int i = 0; i < CapabilityTable.statusTable.length; i++) {
                                if (item.param == CapabilityTable.statusTable[i][0]) {
                                    valid = true;
                                    break;
                                }
                            }
                            if (valid) {
                                int id = 0;
                                for (int i = 0; i < CapabilityTable.statusTable.length; i++) {
                                    if (item.param == CapabilityTable.statusTable[i][0]) {
                                        id = ResourceRemapper.remapResId(CapabilityTable.statusTable[i][1]);
                                        break;
                                    }
                                }
                                publishStringValue(CapabilityKeys.capabilityKey5_8,
                                        app.getString(id));
                            }
                            forwardToResponseHandler(result, item);
                            return;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The input and key hooks in this group only log; this client sends nothing to the device for
     * them.
     */
    @Override
    public void sendTextInput(String keyCode, String modifier) {
        DevLog.d("f", "sendTextInput text:" + keyCode);
    }

    @Override
    public void sendVoiceInput(String keyCode, String modifier) {
        DevLog.d("f", "sendVoiceInput text:" + keyCode);
    }

    @Override
    public void onClick(String commandId, String modifier) {
        DevLog.d("f", "onClick command id:" + commandId);
    }

    /**
     * Clears the keep-screen-on flag that onInitializeComplete may have set. Then, if a recorder
     * device is attached, it notifies every non-null listener registered in the app-wide list,
     * passing this client's device.
     */
    @Override
    public void onDisconnected(boolean success) {
        DevLog.d("f", "onDisconnected");
        final Activity activity = app.getCurrentActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (null != this.device) {
            for (DeviceControlClient.OnDisconnectedListener listener
                    : (ArrayList<DeviceControlClient.OnDisconnectedListener>) this.app.disconnectedListeners) {
                if (listener != null) {
                    listener.onDisconnected(this.device);
                }
            }
        }
    }

    @Override
    public void onKeyDown(String commandId, String modifier) {
        DevLog.d("f", "onKeyDown command id:" + commandId);
    }

    @Override
    public void onKeyUp(String commandId, String modifier) {
        DevLog.d("f", "onKeyUp command id:" + commandId);
    }

    @Override
    public void onLongClick(String commandId, String modifier) {
        DevLog.d("f", "onLongClick command id:" + commandId);
    }

    /**
     * Opens the editing screen for a tapped setting. Dialog-style settings show a DialogFragment
     * on the current activity's support fragment manager, which requires that activity to be an
     * AppCompatBaseActivity. The others start an activity with FLAG_ACTIVITY_NEW_TASK. Both carry
     * the device UUID under "extra_key_target_device_uuid". callback.onFinish() runs right after
     * launching, or even when device is null, for every key handled below; an unknown key returns
     * without calling it.
     */
    @Override
    public void onItemOperated(String commandId, DeviceSettingCallback callback) {
        DevLog.d("f", "onItemOperated componentId: " + commandId);
        this.settingCallback = callback;
        if (CapabilityKeys.capabilityKey1_1.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new InputSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        InputSettingFragment.class.getSimpleName());
            }
            // The callback finishes as soon as the screen is launched; the new value reaches the
            // UI later through a device reply, not through this callback.
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey1_4.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new ScreenSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        ScreenSettingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey2_1.equals(commandId)) {

            if (null != device) {
                // The intent is built on the application context and the NEW_TASK flag is set on
                // it, even though startActivity is called on the current activity.
                final Intent intent = new Intent(app, InnerMicSensitivityActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_key_target_device_uuid", device.getUuid());
                app.getCurrentActivity().startActivity(intent);
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey2_5.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new ConnectionTypeFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        ConnectionTypeFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey3_1.equals(commandId)) {

            if (null != device) {
                final Intent intent = new Intent(app, ExternalInputSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_key_target_device_uuid", device.getUuid());
                app.getCurrentActivity().startActivity(intent);
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey4_3.equals(commandId)) {

            if (null != device) {
                final Intent intent = new Intent(app, SceneSelectSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_key_target_device_uuid", device.getUuid());
                app.getCurrentActivity().startActivity(intent);
            }

            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey5_4.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new PairingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        PairingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey5_7.equals(commandId)) {

            if (null != device) {
                final Intent intent = new Intent(app, AutoTrackMarkSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_key_target_device_uuid", device.getUuid());
                app.getCurrentActivity().startActivity(intent);
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey4_1.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new TimerSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        TimerSettingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey4_4.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new ValueSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        ValueSettingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey4_2.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new ModeSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        ModeSettingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        if (CapabilityKeys.capabilityKey5_8.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new ConfirmSettingFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        ConfirmSettingFragment.class.getSimpleName());
            }
            callback.onFinish();
            return;
        }
        // The last branch has no return; control simply reaches the end of the method.
        if (CapabilityKeys.capabilityKey6_2.equals(commandId)) {

            if (null != device) {
                DialogFragment df = new DeviceSelectDialogFragment();
                Bundle arg = new Bundle();
                arg.putString("extra_key_target_device_uuid", device.getUuid());
                df.setArguments(arg);
                df.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                        DeviceSelectDialogFragment.class.getSimpleName());
            }
            callback.onFinish();
        }
    }


    /**
     * Handles a switch toggled in the UI. The boolean becomes param 1 for true or 2 for false, is
     * sent as the new value, and the same item is requested straight away. The reply then passes
     * through onRecvRetItemValue's toggle branches, which publish checked exactly when the echoed
     * param is 1, so the switch reflects what the device stored and not just what was tapped.
     */
    @Override
    public void onItemOperated(String commandId, boolean contents, DeviceSettingCallback callback) {
        DevLog.d("f", "onItemOperated componentId: " + commandId + "/ value: " + contents);
        this.settingCallback = callback;
        // For 4/2 the echoed reply is shown as a switch only when the capability map selects the
        // "fixed" style, as handled in onRecvRetItemValue.
        if (CapabilityKeys.capabilityKey4_2.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 2, setParam);
            app.deviceCommander.requestItemValue((byte) 4, (byte) 2);
            return;
        }
        if (CapabilityKeys.capabilityKey4_5.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 5, setParam);
            app.deviceCommander.requestItemValue((byte) 4, (byte) 5);
            return;
        }
        if (CapabilityKeys.capabilityKey5_2.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 2, setParam);
            app.deviceCommander.requestItemValue((byte) 5, (byte) 2);
            return;
        }
        if (CapabilityKeys.capabilityKey5_1.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 1, setParam);
            app.deviceCommander.requestItemValue((byte) 5, (byte) 1);
            return;
        }
        if (CapabilityKeys.capabilityKey5_3.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 3, setParam);
            app.deviceCommander.requestItemValue((byte) 5, (byte) 3);
            return;
        }
        if (CapabilityKeys.capabilityKey5_9.equals(commandId)) {
            int setParam = contents ? 1 : 2;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 9, setParam);
            app.deviceCommander.requestItemValue((byte) 5, (byte) 9);
        }
    }

    /**
     * Sends a new value for a setting chosen in a dialog or screen. It does not request the item
     * back, so a reply reaches the handler only if the device sends one by itself. Unknown keys
     * send nothing, but the handler slot has already been replaced.
     */
    public void setItemValue(String commandId, int value, ItemValueCallback callback) {
        this.responseHandler = callback;
        if (CapabilityKeys.capabilityKey1_1.equals(commandId)) {
            app.deviceCommander.sendItemValue((byte) 1, (byte) 1, value);
            return;
        }
        if (CapabilityKeys.capabilityKey1_4.equals(commandId)) {
            app.deviceCommander.sendItemValue((byte) 1, (byte) 4, value);
            return;
        }
        if (CapabilityKeys.capabilityKey2_1.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 2, (byte) 1, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey2_2.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 2, (byte) 2, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey2_3.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 2, (byte) 3, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey2_5.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 2, (byte) 0x05, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey4_1.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 1, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey4_2.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 0x02, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey4_3.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 3, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey4_4.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 4, (byte) 4, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey6_2.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 0x06, (byte) 0x02, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey5_4.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 4, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey5_5.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 5, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey5_6.equals(commandId)) {
            int cmd = value;
            // Order matters here: item 5/7 is set to 1 before 5/6 gets the value. Once the device
            // reports mainValue 1, onRecvRetItemValue builds the 5/7 summary from the interval
            // label of subValue rather than from the fixed label used when mainValue is 2.
            app.deviceCommander.sendItemValue((byte) 5, (byte) 7, 1);
            app.deviceCommander.sendItemValue((byte) 5, (byte) 6, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey5_7.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 7, cmd);
            return;
        }
        if (CapabilityKeys.capabilityKey5_8.equals(commandId)) {
            int cmd = value;
            app.deviceCommander.sendItemValue((byte) 5, (byte) 8, cmd);
        }
    }


    /**
     * Asks the device for one item's current value on behalf of responseHandler. The answer
     * arrives asynchronously in onRecvRetItemValue, which forwards it after publishing any label.
     * Unknown keys send no request.
     */
    public void requestItem(String commandId, ItemValueCallback callback) {
        this.responseHandler = callback;
        if (CapabilityKeys.capabilityKey1_1.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 1, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey1_4.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 1, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey2_1.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 2, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey2_2.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 2, (byte) 2);

            return;
        }
        if (CapabilityKeys.capabilityKey2_3.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 2, (byte) 3);

            return;
        }
        if (CapabilityKeys.capabilityKey2_5.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 2, (byte) 0x05);

            return;
        }
        if (CapabilityKeys.capabilityKey3_1.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 3, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey4_1.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey4_2.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 0x02);

            return;
        }
        if (CapabilityKeys.capabilityKey4_3.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 3);

            return;
        }
        if (CapabilityKeys.capabilityKey4_4.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey5_4.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey5_5.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 5);

            return;
        }
        if (CapabilityKeys.capabilityKey5_6.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 6);

            return;
        }
        if (CapabilityKeys.capabilityKey5_7.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 7);

            return;
        }
        if (CapabilityKeys.capabilityKey5_8.equals(commandId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 8);
        }
    }


    /**
     * Result 2 counts as connected; any other result counts as disconnected. On connecting, this
     * closes any dialog still referenced by dialogRef and finishes a DeviceControlActivity that is
     * on screen. Only when the state actually flips does it rebuild the whole settings list, so
     * repeated identical statuses cause no UI update.
     */
    @Override
    public void onRecvRemoteStatus(int oldConnectionState, int newConnectionState, int result) {
        boolean wasConnected = connected;
        connected = result == 2;
        final Activity activity = app.getCurrentActivity();
        if (connected && null != activity) {
            // The dialog is dismissed only when its Dialog exists and is showing, so a fragment
            // that is already gone or was never shown is left alone.
            if (!activity.isFinishing() && null != dialogRef) {
                DialogFragment dialog = dialogRef.get();
                if (null != dialog && null != dialog.getDialog() && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }
            }
            if (activity instanceof DeviceControlActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }
        if (wasConnected != connected) {
            HashMap<String, SettingItemValue> settings = new HashMap<>();
            ArrayList<String> keys = new ArrayList<>();

            // Only the settings the capability map declares as supported are refreshed. For the
            // auto track mark, the on/off variant (5_7) takes precedence over the plain one (5_4),
            // so at most one of the two keys is added.
            HashMap<String, List<String>> map = CapabilityTable.loadCapabilityMap(app);

            if (DeviceViewHelper.isSupportedSceneSelect2(map)) {
                keys.add(CapabilityKeys.capabilityKey4_3);
            }

            if (DeviceViewHelper.isSupportedRegisterMyScene2(map)) {
                keys.add(CapabilityKeys.capabilityKey6_2);
            }

            if (DeviceViewHelper.isSupportedRecMode2(map)) {
                keys.add(CapabilityKeys.capabilityKey1_1);
            }

            if (DeviceViewHelper.isSupportedPeakHold(map)) {
                keys.add(CapabilityKeys.capabilityKey5_8);
            }

            if (DeviceViewHelper.isSupportedRecChannelType2(map)) {
                keys.add(CapabilityKeys.capabilityKey1_4);
            }

            if (DeviceViewHelper.isSupportedInnerMicSensitivity2(map)) {
                keys.add(CapabilityKeys.capabilityKey2_1);
            }

            if (DeviceViewHelper.isSupportedExternalInput2(map)) {
                keys.add(CapabilityKeys.capabilityKey3_1);
            }

            if (DeviceViewHelper.isSupportedFocusWide2(map)) {
                keys.add(CapabilityKeys.capabilityKey2_5);
            }

            if (DeviceViewHelper.isSupportedRecFilter2(map)) {
                keys.add(CapabilityKeys.capabilityKey4_1);
            }

            if (DeviceViewHelper.isSupportedLcf2(map)) {
                keys.add(CapabilityKeys.capabilityKey4_4);
            }

            if (DeviceViewHelper.isSupportedLimiterSwitchPattern2(map)
                    || DeviceViewHelper.isSupportedLimiterVariablePattern2(map)) {
                keys.add(CapabilityKeys.capabilityKey4_2);
            }

            if (DeviceViewHelper.isSupportedCrossMemory2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_1);
            }

            if (DeviceViewHelper.isSupportedVOR2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_2);
            }

            if (DeviceViewHelper.isSupportedRecSync2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_3);
            }

            if (DeviceViewHelper.isSupportedAutoTrackMarkOnOff2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_7);
            } else if (DeviceViewHelper.isSupportedAutoTrackMark2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_4);
            }

            if (DeviceViewHelper.isSupportedPreRecording2(map)) {
                keys.add(CapabilityKeys.capabilityKey5_9);
            }

            if (DeviceViewHelper.isSupportedHighSNMode2(map)) {
                keys.add(CapabilityKeys.capabilityKey4_5);
            }

            // Each refreshed entry reuses the last switch state cached by publishBooleanValue, or
            // false if that key was never published. It is enabled only while disconnected, so for
            // example all supported settings grey out together when result 2 arrives.
            for (String componentId : keys) {
                boolean val = false;
                SettingItemValue value = new SettingItemValue();
                if (LabelMap.secondaryLabels.containsKey(componentId)) {
                    val = (Boolean) LabelMap.secondaryLabels.get(componentId);
                }
                value.setSettingValue(val);
                boolean enabled = !connected;
                value.setEnabled(enabled);
                settings.put(componentId, value);
            }

            if (settingCallback != null) {
                settingCallback.onFinish(settings);
            }
        }
    }

    /**
     * Shows a device notification. The error code must appear in column 0 of codeTable, otherwise
     * only an error is logged. The matching column-1 label is remapped and formatted, then flag 0
     * shows it as a long multi-line snackbar, flag 1 as a dialog, and any other flag shows
     * nothing.
     */
    @Override
    public void onRecvNotifyMsg(byte flag, int error) {
        DevLog.d("f", "onRecvNotifyMsg() id: " + error);

        int resId = 0;
        String notifyString = null;
        boolean contained = false;
        // The first pass only checks membership; the second pass finds the same first matching row
        // and reads its label.
        for (int i = 0; i < CapabilityTable.codeTable.length; i++) {
            if (CapabilityTable.codeTable[i][0] == error) {
                contained = true;
                break;
            }
        }
        if (contained) {
            for (int i = 0; i < CapabilityTable.codeTable.length; i++) {
                if (CapabilityTable.codeTable[i][0] == error) {
                    resId = CapabilityTable.codeTable[i][1];
                    resId = ResourceRemapper.remapResId(resId);
                    break;
                }
            }
            // this message takes the device name as format argument
            if (error == 201140) {
                // An absent recorder device formats the message with an empty name instead of
                // passing null to String.format.
                String deviceName = null != device ? device.name : "";
                notifyString = String.format(app.getResources().getString(resId), deviceName);
            } else {
                notifyString = app.getResources().getString(resId);
            }
            if (flag == 0) {
                if (null != app.getCurrentActivity()
                        && !app.getCurrentActivity().isFinishing()
                        && null != notifyString) {
                    // The snackbar is anchored to the first child of the window's content frame;
                    // if the content frame has no child, no snackbar is shown.
                    View rootView = app.getCurrentActivity().findViewById(android.R.id.content);
                    ViewGroup group = (ViewGroup) rootView;
                    View highLevelView = group.getChildAt(0);
                    if (null != highLevelView) {
                        SnackBarUtil.makeSnackBarMultiLinesLengthLong(highLevelView,
                                notifyString).show();
                    }
                }
            } else if (flag == 1) {
                // A fragment already stored under the tag "NotifyMsgDialog" and showing as a
                // dialog blocks a new one, so a burst of notifications with flag 1 opens only one
                // dialog at a time.
                DialogFragment dlg = (DialogFragment) ((AppCompatBaseActivity) app.getCurrentActivity())
                        .getSupportFragmentManager().findFragmentByTag("NotifyMsgDialog");
                if (null == dlg || !dlg.getShowsDialog()) {
                    SelectionDialogFragment fragment = new SelectionDialogFragment();
                    fragment.messageCallback = new NotifyMessageCallback(notifyString);
                    fragment.show(((AppCompatBaseActivity) app.getCurrentActivity()).getSupportFragmentManager(),
                            "NotifyMsgDialog");
                }
            }
        } else {
            DevLog.e("f", "onRecvNotifyMsg() wrong id.");
        }
    }

    @Override
    public void onRecvTimeInfo(byte category, byte parameter, int err, byte errChecker, byte type) {
    }

    /**
     * Asks the device for the value shown in one settings row; the reply reaches the UI through
     * onRecvRetItemValue and settingCallback, not through a return value. Unknown keys send
     * nothing but still replace settingCallback.
     */
    @Override
    public void getSettingValue(String componentId, DeviceSettingCallback callback) {
        DevLog.d("f", "getSettingValue componentId: " + componentId);
        this.settingCallback = callback;
        if (CapabilityKeys.capabilityKey1_1.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 1, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey1_4.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 1, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey2_1.equals(componentId)) {

            app.deviceCommander.requestItemValue((byte) 2, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey2_5.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 2, (byte) 0x05);

            return;
        }
        if (CapabilityKeys.capabilityKey3_1.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 3, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey4_3.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 3);

            return;
        }
        if (CapabilityKeys.capabilityKey5_4.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey5_7.equals(componentId)) {
            // Both 5/7 and 5/6 are requested because the summary for this key is published only
            // after both mainValue and subValue are known.
            app.deviceCommander.requestItemValue((byte) 5, (byte) 7);
            app.deviceCommander.requestItemValue((byte) 5, (byte) 6);

            return;
        }
        if (CapabilityKeys.capabilityKey4_1.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey4_2.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 0x02);

            return;
        }
        if (CapabilityKeys.capabilityKey4_4.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 4);

            return;
        }
        if (CapabilityKeys.capabilityKey5_2.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 2);

            return;
        }
        if (CapabilityKeys.capabilityKey5_1.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 1);

            return;
        }
        if (CapabilityKeys.capabilityKey5_3.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 3);

            return;
        }
        // This key has no device item to read; it is answered at once with a value that is enabled
        // only while disconnected.
        if (CapabilityKeys.capabilityKey6_2.equals(componentId)) {
            SettingItemValue value = new SettingItemValue();
            value.setEnabled(!connected);
            if (settingCallback != null) {
                settingCallback.onFinish(Collections.singletonMap(CapabilityKeys.capabilityKey6_2, value));
            }
            return;
        }
        if (CapabilityKeys.capabilityKey5_9.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 9);

            return;
        }
        if (CapabilityKeys.capabilityKey5_8.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 5, (byte) 8);

            return;
        }
        if (CapabilityKeys.capabilityKey4_5.equals(componentId)) {
            app.deviceCommander.requestItemValue((byte) 4, (byte) 5);
        }
    }



    /**
     * Keeps the app-wide list in step with this client. A non-null listener is appended to
     * app.disconnectedListeners; null removes the listener stored by the previous call. The new
     * argument then becomes the stored one, so passing null twice in a row is harmless.
     */
    @Override
    public void setOnDisconnectedListener(OnDisconnectedListener listener) {
        if (null != listener) {
            this.app.disconnectedListeners.add(listener);
        } else if (null != disconnectedListener) {
            this.app.disconnectedListeners.remove(disconnectedListener);
        }

        disconnectedListener = listener;
    }


    /**
     * Runs after device initialisation. It reads "key_display_setting" from CapabilityTable's
     * preferences, defaulting to true when unset, and sets or clears keep-screen-on on the current
     * activity's window to match; onDisconnected clears the same flag.
     */
    @Override
    public void onInitializeComplete(ItemListCommand command) {
        SharedPreferences sp = CapabilityTable.getPreferences(app);
        boolean check = sp.getBoolean("key_display_setting", true);
        if (check) {
            app.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            app.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }




    /**
     * Caches the text in LabelMap.labels and sends it to settingCallback as a one-entry map. The
     * entry is enabled only while not connected.
     */
    public void publishStringValue(String componentId, String summary) {
        LabelMap.labels.put(componentId, summary);
        SettingItemValue value = new SettingItemValue();
        value.setDescriptionString(summary);
        value.setEnabled(!connected);
        HashMap<String, SettingItemValue> settings = new HashMap<>();
        settings.put(componentId, value);
        if (settingCallback != null) {
            settingCallback.onFinish(settings);
        }
    }

    /**
     * Caches the switch state in LabelMap.secondaryLabels, which onRecvRemoteStatus reads back
     * when it rebuilds the whole list, then publishes it like publishStringValue.
     */
    public void publishBooleanValue(String componentId, boolean checked) {
        LabelMap.secondaryLabels.put(componentId, checked);
        SettingItemValue value = new SettingItemValue();
        value.setSettingValue(checked);
        value.setEnabled(!connected);
        HashMap<String, SettingItemValue> settings = new HashMap<>();
        settings.put(componentId, value);
        if (settingCallback != null) {
            settingCallback.onFinish(settings);
        }
    }

    /**
     * Builds the external input summary as the audio-in text followed by two spaces and the input
     * type label in parentheses. For example, type 2 with audio-in 3 gives the text for the third
     * type-2 label id, then "  (", then the type-2 input label, then ")". Nothing is published
     * while either value is 0.
     */
    public void updateExternalInputSummary(int audioIn) {
        externalAudioIn = audioIn;
        if (externalInputType != 0 && externalAudioIn != 0) {
            StringBuilder builder = new StringBuilder("");
            String s = "";
            switch (externalInputType) {
                // For type 1 the audio-in text comes from CapabilityTable; for type 2, audio-in
                // must be 1 to 4 or an IllegalArgumentException is thrown; for type 3 the text
                // stays empty, so the summary is only "  (" plus the type-3 label plus ")".
                case 1:
                    s = CapabilityTable.getRecSettingLabel(app, externalAudioIn);
                    break;
                case 2:
                    switch (externalAudioIn) {
                        case 1:
                            s = app.getString(2131886570);
                            break;
                        case 2:
                            s = app.getString(2131886573);
                            break;
                        case 3:
                            s = app.getString(2131886571);
                            break;
                        case 4:
                            s = app.getString(2131886572);
                            break;
                        default:
                            throw new IllegalArgumentException("getStringByExternalAudioInForRecSetting(): setting param value is wrong.");
                    }
                    break;
            }
            int inputLabelId;
            // Any type other than 1, 2 or 3 throws here, after the first switch has silently left
            // the text empty.
            switch (externalInputType) {
                case 1:
                    inputLabelId = 2131886377;
                    break;
                case 2:
                    inputLabelId = 2131886376;
                    break;
                case 3:
                    inputLabelId = 2131886378;
                    break;
                default:
                    throw new IllegalArgumentException("getStringIdByExternalInput(): setting param value is wrong.");
            }
            builder.append(s).append("  (")
                    .append(app.getString(inputLabelId))
                    .append(")");
            s = builder.toString();
            publishStringValue(CapabilityKeys.capabilityKey3_1, s);
        }
    }

    /**
     * Passes the reply on unchanged, including the result code, so the handler can tell a result
     * of 0 from -96.
     */
    public void forwardToResponseHandler(byte result, ItemListResponse.ListItem listItem) {
        if (responseHandler != null) {
            responseHandler.onEvent(result, listItem);
        }
    }
}
