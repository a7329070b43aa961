/*
 * Shows the recording level and a blink-mode switch, and counts low-level shots while blinking is
 * on. toggleBlinking turns the mode on by starting a one-second BlinkResetTask chain on
 * blinkTimer. setShot counts records where either channel is at or below 300. Three such counts
 * within one window cancel that chain and start a two-second chain on resetTimer through
 * scheduleReset. Attaching and detaching the view restart and stop the timers while keeping the
 * flashing flag.
 */
package com.draratro.songpal.prirarel.view;

import com.draratro.songpal.prirarel.R;

import app.command.LevelRecordCommand;
import compat.ColorResolver;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecVariousPartsLevelView extends LinearLayout implements View.OnClickListener {

    public static final int ZERO = 0;

    public final LinearLayout rootLayout;
    /**
     * True while blink mode is on; detaching keeps it, so onAttachedToWindow can restart the blink
     * chain.
     */
    public boolean flashing = false;

    /**
     * The running one-second BlinkResetTask chain, or null; each run of the task replaces it with
     * a new Timer.
     */
    public Timer blinkTimer = null;
    /**
     * The running two-second reset chain, or null; scheduleReset starts a chain only while this is
     * null.
     */
    public Timer resetTimer = null;

    /**
     * Low-level shots counted in the current window; each timer run and each mode change set it
     * back to zero.
     */
    public int shotCount = ZERO;

    public final Typeface typeface;

    /**
     * Last value given to setRemoteStatus, stored without a range check; only 2 and 3 let the mode
     * switch toggle blinking.
     */
    public int remoteStatus = 1;

    public RecVariousPartsLevelView(Context context, AttributeSet attrs) {

        super(context, attrs);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SSTUI-Light.ttf");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.view_rec_various_parts_level, this, false);
        addView(rootLayout);

        TextView levelView = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_tv_level));
        levelView.setTypeface(typeface);
        levelView.setText("--");

        rootLayout.findViewById(R.id.rec_vpts_level_btn_rec_mode_sw).setOnClickListener(this);
        rootLayout.findViewById(R.id.rec_vpts_level_btn_level_minus).setOnClickListener(this);
        rootLayout.findViewById(R.id.rec_vpts_level_btn_level_plus).setOnClickListener(this);
    }


    /**
     * Starts the two-second chain if none is running. Each run clears shotCount and calls
     * scheduleReset again, so a caller that wants to restart the window must first cancel
     * resetTimer and set it to null, as setShot does.
     */
    public final synchronized void scheduleReset(){
        if (resetTimer != null) { return; }

        // 2秒ごとにカウントをリセット
        final Timer timer = new Timer();
        resetTimer = timer;
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (RecVariousPartsLevelView.this) {
                    // A timer that was cancelled or replaced in the meantime does nothing.
                    if (resetTimer != timer) { return; }
                    if (resetTimer != null){
                        resetTimer.cancel();
                        resetTimer = null;
                    }

                    shotCount=ZERO;
                    scheduleReset();
                }
            }
        }, 2000);
    }


    @Override
    public void onClick(final View v) {

        if(v.getId() == R.id.rec_vpts_level_btn_rec_mode_sw) {
            // 状態が2か3のときのみ切り替える
            if (remoteStatus == 3 || remoteStatus == 2) {
                toggleBlinking();
            }
            return;
        }

        if(v.getId() == R.id.rec_vpts_level_btn_level_minus){
            return;
        }

        if(v.getId() == R.id.rec_vpts_level_btn_level_plus){
            return;
        }

    }

    /**
     * Only levels 0 to 30 are shown, padded to two digits (7 becomes "07"); any other value leaves
     * the current text.
     */
    public void setRecLevel(int level) {
        if (ZERO<= level && level <= 30) {
            TextView levelView = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_tv_level));
            levelView.setTypeface(typeface);
            levelView.setText(String.format("%02d", level));

        }
    }

    /**
     * Flips blink mode and clears the count. Turning it off cancels both timers and shows MSG1_7.
     * Turning it on cancels both and starts a new blink chain, so one-second windows start from
     * that moment.
     */
    public final synchronized void toggleBlinking() {
        shotCount = ZERO;
        TextView btnBlinking = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_btn_rec_mode_sw));
        if (flashing) {
            flashing = false;
            btnBlinking.setText(R.string.MSG1_7);
            btnBlinking.setTextColor(ColorResolver.getColor(getContext(), R.color.rec_color1));

            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }

            if (resetTimer != null){
                resetTimer.cancel();
                resetTimer = null;
            }

        } else {
            flashing = true;
            btnBlinking.setText(R.string.MSG1_11);
            btnBlinking.setTextColor(ColorResolver.getColor(getContext(), R.color.rec_color7));

            if(blinkTimer != null){
                blinkTimer.cancel();
                blinkTimer = null;
            }

            if (resetTimer != null){
                resetTimer.cancel();
                resetTimer = null;
            }

            // 1秒ごとにカウントをリセット
            if ( blinkTimer == null ) {
                blinkTimer = new Timer();
                blinkTimer.schedule(new BlinkResetTask(this), 1000);

            }
        }

    }

    /**
     * Status 1 leaves blink mode, shows "--" and disables the switch and both level buttons. 2 and
     * 3 enable them and color the switch by the current mode. Other values are stored but change
     * nothing on screen.
     */
    public void setRemoteStatus(int remoteStatus) {

        this.remoteStatus = remoteStatus;

        switch (remoteStatus) {
            case 1:
                if (flashing){
                    toggleBlinking();
                }
                TextView levelView = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_tv_level));
                levelView.setTypeface(typeface);
                levelView.setText("--");

                {
                    TextView btnBlinking = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_btn_rec_mode_sw));
                    btnBlinking.setTextColor(ColorResolver.getColor(getContext(), R.color.rec_color4));
                    btnBlinking.setEnabled(false);

                }

                rootLayout.findViewById(R.id.rec_vpts_level_btn_level_minus).setEnabled(false);

                rootLayout.findViewById(R.id.rec_vpts_level_btn_level_plus).setEnabled(false);

                break;
            case 2:
            case 3:
            {
                TextView btnBlinking = ((TextView) rootLayout.findViewById(R.id.rec_vpts_level_btn_rec_mode_sw));

                if (flashing){
                    btnBlinking.setTextColor(ColorResolver.getColor(getContext(), R.color.rec_color7));
                } else {
                    btnBlinking.setTextColor(ColorResolver.getColor(getContext(), R.color.rec_color1));
                }
                btnBlinking.setEnabled(true);

            }

                rootLayout.findViewById(R.id.rec_vpts_level_btn_level_minus).setEnabled(true);

                rootLayout.findViewById(R.id.rec_vpts_level_btn_level_plus).setEnabled(true);

                break;
            default:
        }


    }


    /**
     * Ignores null or empty lists and any call while blinking is off; which branch runs depends on
     * which timer is live.
     */
    public synchronized void setShot(List<LevelRecordCommand.LevelRecord> list) {

        if (list == null || list.size() <= 0) return;
        if (!flashing) return;

        if (blinkTimer != null) {

            for(LevelRecordCommand.LevelRecord levelRecord: list){
                int lvL = levelRecord.levelL;
                int lvR = levelRecord.levelR;

                // One count per record where either channel is at or below 300. For example,
                // records (200, 500) and (400, 100) add 2, and one more such record before the
                // next one-second reset brings the count to 3.
                if (lvL <= 300 || lvR <= 300) {shotCount++; }
            }

            // 3回以上カウントしたらリセット用タイマーへ切り替え
            if (shotCount >= 3) {
                // Ends the blink chain and switches to the two-second reset chain, starting from a
                // count of zero.
                if(blinkTimer != null) {
                    blinkTimer.cancel();
                    blinkTimer = null;
                }
                shotCount = ZERO;
                scheduleReset();
            }
        } else if(resetTimer != null) {
            // Set by a record with a zero level or an over flag; such a record restarts the reset
            // window at once.
            boolean b = false;


            for (LevelRecordCommand.LevelRecord levelRecord : list) {
                int lvL = levelRecord.levelL;
                int lvR = levelRecord.levelR;
                byte overL = levelRecord.overL;
                byte overR = levelRecord.overR;

                // レベルが0ならリセットする
                if (lvL == 0 || lvR == 0) {
                    b = true;
                }

                // オーバーフラグが立っていればリセットする
                if (overL == 1 || overR == 1) {
                    b = true;
                }

                // Records after the first zero or over record are not counted, because the window
                // restarts anyway.
                if (b) break;

                if (lvL <= 300 || lvR <= 300) { shotCount++; }
            }


            // resetTimer must be cancelled and nulled before scheduleReset, which does nothing
            // while a timer is stored; for example, a list holding one record at level 0 restarts
            // the two-second window.
            if (b || shotCount >= 3) {
                // リセット用タイマーを再開
                if (resetTimer != null){
                    resetTimer.cancel();
                    resetTimer = null;
                }
                shotCount = ZERO;
                scheduleReset();
            }
        }
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blink chain after a reattach only if blinking was on and detaching cleared
        // both timers; a chain that is still running is left as it is.
        if (flashing && blinkTimer == null && resetTimer == null) {
            shotCount = ZERO;
            blinkTimer = new Timer();
            blinkTimer.schedule(new BlinkResetTask(this), 1000);
        }
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both timers are cancelled so no timer thread keeps changing the count after detach;
        // flashing is kept for the next attach.
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    public void setListener(RecVariousPartsDefaultView.Listener listener) {
    }

}
