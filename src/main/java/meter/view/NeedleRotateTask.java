/*
 * Advances a NeedleGauge by one animation frame per Timer tick. It works out the next angle from
 * the gauge's holding state, steps and hold frames. It then animates the needle from the old angle
 * to the new one over 25 ms on the UI thread and stores the new angle back in the gauge.
 */
package meter.view;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.RotateAnimation;

import java.util.TimerTask;

public final class NeedleRotateTask extends TimerTask
{
    public final NeedleGauge owner;

    public NeedleRotateTask(NeedleGauge gauge)
    {
        super();
        this.owner = gauge;
    }

    @Override
    public final void run()
    {
        NeedleGauge gauge = this.owner;
        Object uiContext = gauge.uiHandler;
        // A null uiHandler makes the tick cancel and clear the gauge's timer instead of animating.
        // The step runs on the UI thread, through a Handler or an Activity.
        if (uiContext != null) {
            Runnable step = new Runnable() {

                public final void run() {
                    float prevAngle;
                    float newAngle;
                    NeedleGauge gauge;
                    RotateAnimation anim;

                    gauge = NeedleRotateTask.this.owner;
                    prevAngle = gauge.angle;

                    // Rising: step up to the target. Falling: wait out the hold frames, then decay.
                    if (gauge.holding) {
                        // Rises by coarseStep and clamps at targetAngle; reaching it ends the rise
                        // and arms 12 hold frames. Example: from -45 toward 0 the needle passes
                        // -33.75, -22.5, -11.25 and 0, and the next tick clamps and ends the rise.
                        newAngle = gauge.angle + gauge.coarseStep;
                        if (newAngle > gauge.targetAngle) {
                            newAngle = gauge.targetAngle;
                            gauge.holding = false;
                            gauge.holdFrames = 12;
                        }
                    } else {
                        int frames = gauge.holdFrames;
                        // Each hold frame returns without animating, so the needle stays still for
                        // 12 ticks, which is 300 ms at the gauge's 25 ms period.
                        if (frames > 0) {
                            gauge.holdFrames = frames - 1;
                            return;
                        }
                        newAngle = gauge.angle - gauge.fineStep;
                        // Decay stops at the -45 rest angle. targetAngle follows the needle down
                        // so that a later updateLevel compares against the needle's current
                        // position.
                        if (newAngle < -45.0f) {
                            newAngle = -45.0f;
                        }
                        gauge.targetAngle = newAngle;
                    }

                    // The pivot is given in absolute pixels at the view's width and height, which
                    // is its bottom-right corner. setFillAfter keeps the rotated pose after the 25
                    // ms animation ends, because the next frame starts from that angle.
                    anim = new RotateAnimation(prevAngle, newAngle,
                            (float)gauge.needleView.getWidth(),
                            (float)gauge.needleView.getHeight());
                    anim.setDuration(25L);
                    anim.setFillAfter(true);
                    gauge.needleView.startAnimation(anim);
                    gauge.angle = newAngle;
                }
            };
            if (uiContext instanceof Handler) {
                ((Handler) uiContext).post(step);
            } else {
                ((Activity) uiContext).runOnUiThread(step);
            }
        } else if (gauge.animTimer != null) {
            gauge.animTimer.cancel();
            gauge.animTimer = null;
        }
    }
}
