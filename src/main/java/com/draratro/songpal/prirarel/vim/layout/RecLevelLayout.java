/*
 * Builds the recording-level panel: it inflates its layout, attaches three click listeners that
 * each receive this layout, and registers itself with the application through a weak reference.
 * The device capability table decides which of two rehearsal controllers is created. That
 * controller gets this layout and the application's deviceCommander and is kept in recorder. Once
 * the panel is built, setStatusText, setButtonsEnabled and showState update the status text, the
 * enabled state of the buttons and the start/stop button.
 */
package com.draratro.songpal.prirarel.vim.layout;

import jp.co.draratro.vim.framework.core.util.DevLog;


import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.capability.DeviceViewHelper;

import app.capability2.CapabilityKeys;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import app.capability2.CapabilityTable;

import app.prirarel.ui.RecLevelFirstClickListener;
import app.prirarel.ui.RecLevelSecondClickListener;
import app.prirarel.ui.RecLevelThirdClickListener;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import device.reconnect.RehearsalController;
import device.reconnect.RehearsalController2;
import rehearsal.RehearsalState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RecLevelLayout extends LinearLayout {
    /**
     * Holds whichever controller the constructor created, a RehearsalController2 or a
     * RehearsalController, as a plain Object, so code reading it must cast to the chosen type.
     */
    public Object recorder;

    public RecLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The findViewById calls below only find views after this inflate, so it must come first.
        inflate(context, R.layout.rec_level_layout, this);
        ((TextView) findViewById(R.id.rec_level_info_textview)).setText("--");
        // Each listener gets this layout as its argument; the listener classes are not in button
        // order, since the auto-level button gets the Third listener and the delayed-back button
        // the Second.
        findViewById(R.id.rec_level_button).setOnClickListener(new RecLevelFirstClickListener(this));
        findViewById(R.id.auto_level_button).setOnClickListener(new RecLevelThirdClickListener(this));
        findViewById(R.id.delayedback_button).setOnClickListener(new RecLevelSecondClickListener(this));

        ((ICDApplication) getContext().getApplicationContext()).recLevelLayoutRef = new WeakReference<>(this);

        // Each branch below assigns recorder only after its controller has been registered with
        // the application.
        this.recorder = null;

        boolean isSupportedRecorderRehearsal;
        // The map is loaded anew for every constructed layout, and only its RECORDER_REHEARSAL
        // entry is read here.
        final HashMap<String, List<String>> capabilityMap = CapabilityTable.loadCapabilityMap(context);
        List<String> ktracksSupportRec;

        // Rehearsal is supported only when the capability lists exactly the single value "variable".
        if (DeviceViewHelper.hasListValue(capabilityMap, CapabilityKeys.RECORDER_REHEARSAL, "variable")
                && (ktracksSupportRec = capabilityMap.get(CapabilityKeys.RECORDER_REHEARSAL)).size() == 1
                && "variable".equals(ktracksSupportRec.get(0))) {
            isSupportedRecorderRehearsal = true;
        } else {
            isSupportedRecorderRehearsal = false;
        }

        DevLog.d("a", "isSupportedRecorderRehearsal() :" + isSupportedRecorderRehearsal);

        // RehearsalController2 is used only when the capability is exactly "variable"; any other
        // value, or no value, falls back to RehearsalController. Both are wired to the
        // application's deviceCommander and registered as subscribers.
        if (isSupportedRecorderRehearsal) {
            // The fresh controller's fields are set one by one; levelSetting starts at -1, like
            // the level field of the other controller.
            RehearsalController2 controller2 = new RehearsalController2();
            controller2.recorderState = 1;
            controller2.rehearsalStatus = 4;
            controller2.levelSetting = -1;
            controller2.pending = false;
            controller2.context = context;
            controller2.levelLayout = this;
            controller2.recorder = ((ICDApplication) context.getApplicationContext()).deviceCommander;

            ((ICDApplication) context.getApplicationContext()).addListener(controller2);
            this.recorder = controller2;
        } else {
            // Fallback controller with its own field set: level -1, every flag false, no timer,
            // and step count and last mode at 0.
            RehearsalController controller = new RehearsalController();
            controller.deviceState = 1;
            controller.level = -1;
            controller.running = false;
            controller.restarting = false;
            controller.pendingCommand = false;
            controller.downTimer = null;
            controller.stepCount = 0;
            controller.lastMode = 0;
            controller.context = context;
            controller.levelLayout = this;
            controller.deviceCommander = ((ICDApplication) context.getApplicationContext()).deviceCommander;

            ((ICDApplication) context.getApplicationContext()).addListener(controller);
            this.recorder = controller;
        }
    }

    /**
     * Prefixes the localized rehearsal-info message and a space, so setStatusText("OK") shows that
     * message followed by " OK"; the constructor's initial "--" has no prefix.
     */
    public final void setStatusText(String text) {
        TextView statusTextView = findViewById(R.id.rec_level_info_textview);
        statusTextView.setText( getContext().getString(R.string.msg_rehearsal_info) + " " + text);
    }

    /**
     * Toggles four child buttons together; rec_level_button is not among them, and its enabled
     * state is set only by showState.
     */
    public final void setButtonsEnabled(boolean enabled) {
        findViewById(R.id.manual_level_button).setEnabled(enabled);
        findViewById(R.id.auto_level_button).setEnabled(enabled);
        findViewById(R.id.single_button).setEnabled(enabled);
        findViewById(R.id.delayedback_button).setEnabled(enabled);
    }

    /**
     * Branches on the enum ordinal, so the result depends on RehearsalState's declaration order:
     * ordinal 0 gives the stop label in the rehearsal start color, ordinal 1 gives the start label
     * in the normal command color, and any other ordinal returns without touching the button.
     */
    public final void showState(RehearsalState state) {
        TextView recLevelButton = findViewById(R.id.rec_level_button);
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            recLevelButton.setText(R.string.m0000510_Recorder_Panel_RecLevel_Stop);
            recLevelButton.setTextColor(ResourceUtil.getColor(getContext(), R.color.rehearsal_button_start));
            recLevelButton.setEnabled(true);
            return;
        }
        if (ordinal != 1) {
            return;
        }
        recLevelButton.setText(R.string.m0000504_Recorder_Panel_RecLevel_Start);
        recLevelButton.setTextColor(ResourceUtil.getColor(getContext(), R.color.command_button_text));
        recLevelButton.setEnabled(true);
    }
}
