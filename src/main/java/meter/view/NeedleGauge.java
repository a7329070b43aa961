/*
 * Animates a needle image as a meter gauge. An input level is mapped to a needle angle between 45
 * and -45 degrees by linear interpolation over a fixed breakpoint table. A Timer started by
 * updateLevel runs NeedleRotateTask every 25 ms to move angle toward targetAngle. The gauge and
 * its task share the angle, targetAngle, holding, holdFrames and animTimer fields: holding marks a
 * rise in progress and holdFrames the pause before the needle decays. Only mode 1 gets a UI
 * Handler; in other modes the first tick cancels the timer and the needle does not move.
 */
package meter.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;


public final class NeedleGauge
{
    public static final int MODE_SWEEP = 0;
    public final ImageView    needleView;
    /**
     * Typed as Object because the rotate task accepts either a Handler or an Activity here; null
     * makes that task stop the timer.
     */
    public Object             uiHandler;
    public final int  mode;
    /**
     * Rows of {level, angle}, sorted by ascending level with falling angles; interpolateAngle
     * depends on that order.
     */
    public final float[][] angleTable;
    public final float coarseStep;
    public final float fineStep;
    /**
     * Current needle angle in degrees; it starts at 0 while targetAngle starts at -45.
     */
    public float angle;
    public float targetAngle;
    /**
     * True while the needle rises toward targetAngle; false while it waits out holdFrames or
     * decays.
     */
    public boolean holding;
    public int holdFrames;
    /**
     * Null whenever no animation runs, and updateLevel starts one only while it is null.
     */
    public Timer animTimer;

    public NeedleGauge(View rootView, int mode)
    {
        this.mode = mode;
        float[][] table;

        switch (mode) {
            case 1:
                table = new float[][]{
                    {0f,     45f},
                    {500f,   36.12f},
                    {1000f,  26f},
                    {1200f,  18f},
                    {1400f,  8f},
                    {1600f,  0f},
                    {1800f, -9f},
                    {2000f, -17f},
                    {4000f, -26f},
                    {6000f, -35f},
                    {6099f, -36f}
                };
                angleTable = table;
                // The range runs from the first row's angle, 45, down to the -45 rest position,
                // giving 90 degrees. That makes coarseStep 11.25 per rising tick and fineStep 2.25
                // per falling tick.
                float range = table[0][1] - (-45f);
                coarseStep = range / 8f;
                fineStep = range / 40f;
                angle = 0f;
                targetAngle = -45f;
                holding = false;
                holdFrames = 12;
                // Binds to the Looper of the constructing thread, so the rotate task's steps run
                // on that thread.
                this.uiHandler = new Handler(Looper.myLooper());
                needleView = (ImageView)rootView.findViewById(2131296758);
                animTimer = null;
                return;
            default:
                table = new float[][]{
                    {0f,     45f},
                    {500f,   36.12f},
                    {1000f,  26f},
                    {1200f,  18f},
                    {1400f,  8f},
                    {1600f,  0f},
                    {1800f, -9f},
                    {2000f, -17f},
                    {4000f, -26f},
                    {6000f, -35f},
                    {6099f, -36f}
                };
                angleTable = table;
                range = table[0][1] - (-45f);
                coarseStep = range / 8f;
                fineStep = range / 40f;
                angle = 0f;
                targetAngle = -45f;
                holding = false;
                holdFrames = 12;
                // A null handler makes NeedleRotateTask cancel the timer on its first tick instead
                // of animating.
                this.uiHandler = null;
                needleView = (ImageView)rootView.findViewById(2131296758);
                animTimer = null;
                return;
        }
    }

    /**
     * Scans for the first row whose level is at or above the input. The scan leaves upper on the
     * row below that one and lower on the row itself, then interpolates between the two. Example:
     * 750 falls between {500, 36.12} and {1000, 26}, giving 36.12 - 250 * 10.12 / 500 = 31.06.
     */
    public final float interpolateAngle(int input)
    {
        float[] lower;
        float[] upper;

        switch (mode) {
            case MODE_SWEEP: {
            float[][] table = angleTable;
            lower = table[0];
            upper = lower;
            int i = 0;
            int len = table.length;
            while (i < len) {
                float[] entry = table[i];
                if ((float)input == entry[0]) {
                    lower = entry;
                    upper = entry;
                    break;
                }
                // An exact match puts both ends on one row, so the zero-width check below returns
                // that row's angle. An input below 0 also ends with both ends on the first row and
                // returns 45.
                if ((float)input < entry[0]) {
                    lower = entry;
                    break;
                }
                i++;
                upper = entry;
            }
            float loAngle = upper[1];
            float hiAngle = lower[1];
            float diff = loAngle - hiAngle;
            float result = hiAngle;

            // Levels past the last row, 6099, map to the -45 rest angle.
            if ((float)input > table[table.length - 1][0]) {
                result = -45f;
            } else {
                float hiRange = lower[0];
                float loRange = upper[0];
                if (hiRange - loRange != 0f) {
                    result = loAngle - (((float)input - loRange) * diff) / (hiRange - loRange);
                }
            }
            return result;
            }
            default: {
                float[][] table = angleTable;
                lower = table[0];
                upper = lower;
                int i = 0;
                int len = table.length;
                while (i < len) {
                    float[] entry = table[i];
                    if ((float)input == entry[0]) {
                        lower = entry;
                        upper = entry;
                        break;
                    }
                    if ((float)input < entry[0]) {
                        lower = entry;
                        break;
                    }
                    i++;
                    upper = entry;
                }
                float loAngle = upper[1];
                float hiAngle = lower[1];
                float diff = loAngle - hiAngle;
                float result = hiAngle;

                if ((float)input > table[table.length - 1][0]) {
                    result = -45f;
                } else {
                    float hiRange = lower[0];
                    float loRange = upper[0];
                    if (hiRange - loRange != 0f) {
                        result = loAngle - (((float)input - loRange) * diff) / (hiRange - loRange);
                    }
                }
                return result;
            }
        }
    }

    /**
     * Sets a new target for the needle and starts the animation timer if none is running. Nothing
     * happens until the needle view has a size, because the rotation pivot comes from its width
     * and height.
     */
    public final void updateLevel(int level)
    {
        ImageView needle;

        switch (mode) {
            case MODE_SWEEP: {
                needle = this.needleView;
                if (needle.getWidth() <= 0 || needle.getHeight() <= 0) {
                    return;
                }
                // A higher target always replaces the current one and restarts the rise with 12
                // hold frames. A level that is only above the current angle is taken only when no
                // rise is in progress, so a peak is not lowered mid-rise.
                if (this.targetAngle < this.interpolateAngle(level)) {
                    this.targetAngle = this.interpolateAngle(level);
                    this.holding = true;
                    this.holdFrames = 12;
                } else if (this.angle < this.interpolateAngle(level) && !this.holding) {
                    this.targetAngle = this.interpolateAngle(level);
                    this.holding = true;
                    this.holdFrames = 12;
                }
                // No timer is started while one is running or when the needle already sits at the
                // level's angle.
                if (this.animTimer != null || this.interpolateAngle(level) == this.angle || this.animTimer != null) {
                    return;
                }
                this.animTimer = new Timer();
                // NeedleRotateTask ticks every 25 ms after a 25 ms delay.
                this.animTimer.schedule(new NeedleRotateTask(this), 25L, 25L);
                return;
            }
            default: {
                needle = this.needleView;
                if (needle.getWidth() <= 0 || needle.getHeight() <= 0) {
                    return;
                }
                if (this.targetAngle < this.interpolateAngle(level)) {
                    this.targetAngle = this.interpolateAngle(level);
                    this.holding = true;
                    this.holdFrames = 12;
                } else if (this.angle < this.interpolateAngle(level) && !this.holding) {
                    this.targetAngle = this.interpolateAngle(level);
                    this.holding = true;
                    this.holdFrames = 12;
                }
                if (this.animTimer != null || this.interpolateAngle(level) == this.angle || this.animTimer != null) {
                    return;
                }
                this.animTimer = new Timer();
                this.animTimer.schedule(new NeedleRotateTask(this), 25L, 25L);
                return;
            }
        }
    }

    /**
     * Does nothing when no timer runs; otherwise it stops the animation and clears the field so
     * updateLevel can start a new one.
     */
    public void cancelTimer()
    {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
    }
}
