/*
 * Drives one animation frame of a vertical level meter per Timer tick, on the view's handler
 * thread. A pending fall is applied at once. After that the bar holds, eases toward its target in
 * steps and snaps to it, and then the cycle restarts toward 6100. All state is kept in the view's
 * fields (falling, currentLevel, levelDelta, targetLevel, holdCounter), which this task reads and
 * rewrites on each tick.
 */
package meter.view;

import android.os.Handler;

import com.draratro.songpal.prirarel.vim.view.LevelMeterVerticallyView;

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
        Handler handler = view.handler;
        if (handler != null) {
            handler.post(new Runnable() {

                public final void run() {
                    LevelMeterAnimTask lmat = LevelMeterAnimTask.this;
                    LevelMeterVerticallyView lmv = lmat.levelView;
                    int i1;

                    // A pending fall subtracts levelDelta in one frame and then re-arms the cycle:
                    // levelDelta becomes the distance back up to 6100 and holdCounter restarts at
                    // 13.
                    if (lmv.falling) {
                        int newVal = lmv.currentLevel - lmv.levelDelta;
                        lmv.currentLevel = newVal;
                        lmv.showLevels(lmv.computeLevels(newVal, lmv.peakLevel));
                        lmv.falling = false;
                        lmv.levelDelta = 6100 - lmv.currentLevel;
                        lmv.targetLevel = 6100;
                        lmv.holdCounter = 13;
                    } else {
                        int hc = lmv.holdCounter;
                        // Counter values 13 down to 6 only wait, for 8 ticks. Values 5 down to 2
                        // add levelDelta/13 on each tick, for 4 ticks, and 1 jumps to targetLevel.
                        // For example, currentLevel 1000 gives levelDelta 5100 and a step of 392
                        // by integer division, so the bar reaches 2568 before it snaps to 6100.
                        if (hc > 5) {
                            lmv.holdCounter = hc - 1;
                        } else if (hc > 1) {
                            i1 = lmv.currentLevel + lmv.levelDelta / 13;
                            lmv.currentLevel = i1;
                            lmv.holdCounter = hc - 1;
                        } else if (hc > 0) {
                            lmv.currentLevel = lmv.targetLevel;
                            lmv.holdCounter = hc - 1;
                        } else {
                            // At zero the cycle restarts from wherever the level is now, measuring
                            // a fresh distance to 6100.
                            lmv.falling = false;
                            lmv.targetLevel = 6100;
                            i1 = 6100 - lmv.currentLevel;
                            lmv.levelDelta = i1;
                            lmv.holdCounter = 13;
                        }
                        lmv.showLevels(lmv.computeLevels(lmv.currentLevel, lmv.peakLevel));
                    }
                }
            });
        } else {
            // Without a handler the view is recycled instead of animated.
            view.recycle();
        }
    }
}
