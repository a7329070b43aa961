package meter.view;

import android.app.Activity;

import com.draratro.songpal.prirarel.view.LevelMeterVerticallyView;

import java.util.TimerTask;

public final class LevelMeterAnimTask extends TimerTask
{
    public final LevelMeterVerticallyView levelView;

    public LevelMeterAnimTask(LevelMeterVerticallyView levelView)
    {
        super();
        this.levelView = levelView;
    }

    @Override
    public final void run()
    {
        LevelMeterVerticallyView view = this.levelView;
        Activity activity = view.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                public final void run() {
                    LevelMeterAnimTask lmat = LevelMeterAnimTask.this;
                    LevelMeterVerticallyView lmv = lmat.levelView;
                    int i1;

                    // A rising tick applies the whole jump at once. It then heads back toward 6100
                    // with a fresh 13-count cycle.
                    if (lmv.rising) {
                        int newVal = lmv.displayedLevel - lmv.delta;
                        lmv.displayedLevel = newVal;
                        lmv.updateImages(lmv.computeLevels(newVal, lmv.rawLevel));
                        lmv.rising = false;
                        lmv.delta = 6100 - lmv.displayedLevel;
                        lmv.targetLevel = 6100;
                        lmv.holdCount = 13;
                    } else {
                        int hc = lmv.holdCount;
                        // Counts 13 to 6 hold the level (8 ticks), counts 5 to 2 step by delta/13
                        // (4 ticks), and count 1 snaps to the target. Example: displayedLevel 100
                        // with delta 6000 takes four steps of 461 to reach 1944, then the snap to
                        // 6100 covers what integer division dropped.
                        if (hc > 5) {
                            lmv.holdCount = hc - 1;
                        } else if (hc > 1) {
                            i1 = lmv.displayedLevel + lmv.delta / 13;
                            lmv.displayedLevel = i1;
                            lmv.holdCount = hc - 1;
                        } else if (hc > 0) {
                            lmv.displayedLevel = lmv.targetLevel;
                            lmv.holdCount = hc - 1;
                        } else {
                            // Count 0 restarts the cycle with a delta measured from the current
                            // level.
                            lmv.rising = false;
                            lmv.targetLevel = 6100;
                            i1 = 6100 - lmv.displayedLevel;
                            lmv.delta = i1;
                            lmv.holdCount = 13;
                        }
                        lmv.updateImages(lmv.computeLevels(lmv.displayedLevel, lmv.rawLevel));
                    }
                }
            });
        } else {
            // With no activity attached, the view resets itself instead.
            view.reset();
        }
    }
}
