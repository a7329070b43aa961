/*
 * Status card driven by device callbacks; most callbacks of the interface are left empty. Remote
 * status changes pick the status icon, enable or disable the buttons, and start or stop a blinking
 * recording icon. Time callbacks fill a counter made of a number, minutes and seconds, plus a
 * status line. Blinking uses a Timer whose tasks post back through the handler field, and
 * stopBlinking is the only place that cancels it, on status changes, disconnect and detach. The
 * controller field is shared with the click listeners and receives each supported status.
 */
package app.prirarel.ui;

import app.command.ItemListResponse;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.AbstractCardInnerView;

import app.command.CommandReader;
import app.command.ItemListCommand;
import app.capability2.CapabilityTable;
import device.reconnect.RehearsalCallbacks;
import device.reconnect.RehearsalStatusCallback;

public final class RemoteStatusCardView extends AbstractCardInnerView implements RehearsalCallbacks {
    public static final int DEFAULT_STATE = 0;
    /**
     * Non-null only while the recording icon blinks; BlinkRecIconTask treats null as cancelled and
     * forces the icon visible.
     */
    public Timer blinkTimer;
    public CommandReader controller;
    /**
     * Blink tasks post through this handler, so it must be assigned before a status of 2 starts
     * blinking.
     */
    public Handler handler;
    /**
     * Last status line built by onRecvTimeInfo, kept so that status 1 can show it again.
     */
    public String statusText;
    /**
     * True while showTime displays a remaining time; while it is set, onRecvTimeInfo does not
     * overwrite the counter.
     */
    public boolean timeVisible;

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvNotifyMsg(byte code, int info) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onInitializeStart(String watermark, int modeNum, int msw, String cameraA) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onUnbind() {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvTMark(byte run, byte cr, byte scene, int rectime, int matime, String takeInfo) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvShotData(ArrayList response) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvPeakLevel(int position, int length, byte progress, byte tmarkRatio) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onBind() {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvRetItemValue(byte responseNum, ArrayList itemList) {
        // Only the first item of the list is examined; a null or empty list is ignored.
        if (itemList != null && itemList.size() > 0 && (responseNum == 0 || responseNum == -96)) {
            ItemListResponse.ListItem item = (ItemListResponse.ListItem) itemList.get(0);
            if (item.code == 5 && item.subCode == 9 && item.param == 2) {
                showTime(65535);
            }
        }
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onInitializeComplete(ItemListCommand listCommand) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onCreateController() {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onDisconnected(boolean isPlayback) {
        // Disconnecting cancels any blink timer and leaves the icon visible.
        stopBlinking();
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvFileName(String text) {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvDisplay(int run, int cr, int scene, int remainingTimeSec) {
        showTime(remainingTimeSec);
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onConnected() {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onConnectError() {
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onProtocolVersionError() {
    }

    // 65535 hides the remaining-time icon
    public final void showTime(int remainingSeconds) {
        ImageView timeIcon = (ImageView) findViewById(2131296840);
        if (remainingSeconds != 65535) {
            this.timeVisible = true;
            timeIcon.setVisibility(View.VISIBLE);
            // A negative count still shows the icon but leaves the counter as it was.
            if (remainingSeconds < 0) {
                return;
            }
            // Example: 3725 s gives h = 1, m = (3725 - 3600) / 60 = 2 and seconds 5, so the
            // counter reads 1, 02, 05, with the hours in the number field.
            int h = remainingSeconds >= 3600 ? remainingSeconds / 3600 : 0;
            int m = remainingSeconds >= 60 ? (remainingSeconds - (h * 3600)) / 60 : 0;
            setCounterValues((byte) m, (byte) ((remainingSeconds - (h * 3600)) - (m * 60)), h);
            return;
        }
        this.timeVisible = false;
        timeIcon.setVisibility(View.GONE);
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvRemoteStatus(int time, int totalSpace, int proTime) {
        // Unsupported status values change nothing, neither the view nor the controller.
        if (CapabilityTable.isSupportedRecStatus(time)) {
            setRemoteStatus(time);
            // Copies the status into the controller when it is a RehearsalStatusCallback, so that
            // the controller holds the same state the card shows.
            if (this.controller instanceof RehearsalStatusCallback) {
                ((RehearsalStatusCallback) this.controller).status = time;
            }
        }
    }

    private void setRemoteStatus(int status) {
        ImageView statusIcon = (ImageView) findViewById(2131296856);
        // Status 1 is the only state that disables the buttons and zeroes the counter, which then
        // shows 0, 00, 00.
        if (status == 1) {
            stopBlinking();
            statusIcon.setImageResource(2131231126);
            setCounterValues((byte) 0, (byte) 0, 0);
            setButtonsEnabled(false);
            TextView remoteStatusText = (TextView) findViewById(2131296872);
            remoteStatusText.setText(this.statusText);
            showTime(65535);
            return;
        }
        if (status == 3) {
            stopBlinking();
            statusIcon.setImageResource(2131231124);
            setButtonsEnabled(true);
            showTime(65535);
            return;
        }
        // Values other than 1, 2 and 3 leave the card unchanged.
        if (status == 2) {
            // Cancelling first means a repeated status 2 replaces the old timer instead of running
            // two timers that toggle the icon against each other.
            stopBlinking();
            this.blinkTimer = new Timer();
            // The first flip comes after 500 ms and then one every 500 ms, so the icon changes
            // state twice a second.
            this.blinkTimer.schedule(new BlinkRecIconTask(this), 500L, 500L);
            statusIcon.setImageResource(2131231125);
            setButtonsEnabled(true);
        }
    }

    /**
     * Enables or disables the four buttons together, so they always share one state.
     */
    public final void setButtonsEnabled(boolean enabled) {
        TextView mark2 = (TextView) findViewById(2131296418);
        TextView mark3 = (TextView) findViewById(2131296419);
        TextView mark4 = (TextView) findViewById(2131296420);
        TextView clip = (TextView) findViewById(2131296421);
        clip.setEnabled(enabled);
        mark2.setEnabled(enabled);
        mark3.setEnabled(enabled);
        mark4.setEnabled(enabled);
    }

    @Override // device.reconnect.RehearsalCallbacks
    public final void onRecvTimeInfo(byte type, byte info, int priority, byte subinfo, byte entrypoint) {
        // Info 6 carries the counter values. They are ignored while showTime displays a remaining
        // time, so the two sources do not fight over the same fields.
        if (type == 7 && info == 6) {
            if (!this.timeVisible) {
                setCounterValues(subinfo, entrypoint, priority);
                return;
            }
            return;
        }
        // Info 7 builds the status line, always starting with a dash. With the unit strings left
        // as resources A, B and C: priority 1200 gives -999A; 150 gives -150A; 5 with subinfo 7
        // gives -5A 07B; 0 or less with subinfo 3 and entrypoint 9 gives -3B 09C.
        if (type == 7 && info == 7) {
            StringBuilder shot = new StringBuilder("-");
            if (priority >= 999) {
                shot.append("999");
                shot.append(getContext().getString(2131886653));
            } else if (priority >= 100) {
                shot.append(String.valueOf(priority));
                shot.append(getContext().getString(2131886653));
            } else if (priority >= 1) {
                shot.append(String.valueOf(priority));
                shot.append(getContext().getString(2131886653));
                shot.append(" ");
                shot.append(String.format("%02d", Byte.valueOf(subinfo)));
                shot.append(getContext().getString(2131886689));
            } else {
                shot.append(String.valueOf(subinfo));
                shot.append(getContext().getString(2131886689));
                shot.append(" ");
                shot.append(String.format("%02d", Byte.valueOf(entrypoint)));
                shot.append(getContext().getString(2131886761));
            }
            this.statusText = shot.toString();
            TextView remoteStatusText = (TextView) findViewById(2131296872);
            remoteStatusText.setText(this.statusText);
        }
    }

    public final void setCounterValues(byte minute, byte second, int sq) {
        TextView shotView = (TextView) findViewById(2131296616);
        TextView minutesView = (TextView) findViewById(2131296713);
        TextView secondsView = (TextView) findViewById(2131296923);
        // The number field is capped at 999, so 1500 shows 999. Minutes and seconds are
        // zero-padded to two digits, so 5 shows 05.
        int maxSq = 999 <= sq ? 999 : sq;
        shotView.setText(String.valueOf(maxSq));
        minutesView.setText(String.format("%02d", Byte.valueOf(minute)));
        secondsView.setText(String.format("%02d", Byte.valueOf(second)));
    }

    public final void stopBlinking() {
        // The timer is cancelled and nulled together, because pending tasks check for null.
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
        LinearLayout recImageLayout = (LinearLayout) findViewById(2131296858);
        View recImage = findViewById(2131296859);
        // Forces both views visible, so a blink stopped mid-cycle never leaves the icon hidden.
        if (recImageLayout != null && recImage != null) {
            recImageLayout.setVisibility(View.VISIBLE);
            recImage.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Cancelling on detach stops the timer from posting to a view that is no longer in a
        // window.
        super.onDetachedFromWindow();
        stopBlinking();
    }

    @Override
    public String getCardViewLabel() {
        return "";
    }

    public RemoteStatusCardView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }
}
