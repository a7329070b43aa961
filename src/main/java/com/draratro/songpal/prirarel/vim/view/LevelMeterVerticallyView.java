/*
 * Draws a segmented vertical level meter from two integers, a level and a peak. setShotData
 * records a new target and starts a task with this view that repeats every 25 ms. computeLevels
 * turns a level and peak pair into one state code per threshold in levelSteps, and showLevels
 * pushes the changed codes into the segment ImageViews. onLayout collects those views once the
 * view has a size, and onDetachedFromWindow stops the timer, draws the reset state and drops them.
 * The value 6100 is the reset value for the level fields and, used as a peak, draws no peak
 * segment.
 */
package com.draratro.songpal.prirarel.vim.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draratro.songpal.prirarel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import jp.co.draratro.vim.framework.core.util.DevLog;

import meter.view.LevelMeterAnimTask;

public class LevelMeterVerticallyView extends LinearLayout {
    public static final int ZERO_LEVEL = 0;

    /**
     * Ascending thresholds. A value maps to segment 1 plus the index of the first threshold not
     * below it, so 0 falls in segment 1 and 45 in segment 3. Anything above 6099, such as 6100,
     * maps past the last segment.
     */
    public final int[] levelSteps = {0, 44, 89, 133, 178, 222, 267, 311, 356, 400, 489, 578, 667, 756, 844, 933, 1022, 1111, 1200, 1289, 1378, 1467, 1556, 1644, 1733, 1822, 1911, 2000, 2333, 2667, 3000, 3333, 3667, 4000, 4333, 4667, 5000, 5333, 5667, 6000, 6099};
    /**
     * Segment views in order from levelmeterV_01, filled by onLayout. The list is null between a
     * detach and the next layout, and it is the lock for drawing and clearing.
     */
    public ArrayList meterViews;
    /**
     * Non-null while a task is scheduled. setShotData starts one only when this is null, and
     * recycle cancels it.
     */
    public Timer refreshTimer;
    public int currentLevel = 6100;
    /**
     * targetLevel is the level taken by setShotData, and levelDelta is its distance from
     * currentLevel at that moment.
     */
    public int targetLevel = 6100;
    public int levelDelta = 0;
    /**
     * setShotData accepts a rise only while this is 5 or less. An accepted rise and recycle both
     * set it back to 13.
     */
    public int holdCounter = 13;
    public int peakLevel = 6100;
    /**
     * Peak passed to the last computeLevels call, stored before any adjustment.
     */
    public int peakValue = 0;
    public boolean falling = false;
    /**
     * Codes last drawn by showLevels. An empty list means nothing has been drawn yet, which forces
     * every segment to be set.
     */
    public ArrayList displayedLevels;
    public boolean peakHoldManual;
    public final Handler handler;

    public LevelMeterVerticallyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.meterViews = new ArrayList();
        this.refreshTimer = null;
        this.displayedLevels = new ArrayList();
        this.peakHoldManual = false;
        this.handler = new Handler(Looper.myLooper());
        // Inflated with attachToRoot false, so the returned view is the layout's own root, which
        // addView then adds as a child.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(2131493074, this, false);
        addView(inflate);
    }

    /**
     * Returns the meter to rest and draws computeLevels(6100, 6100). Both values exceed every
     * threshold, so every segment gets code 2 and none is a peak. peakLevel is left unchanged, and
     * peakValue becomes 6100 through computeLevels.
     */
    public final void recycle() {
        DevLog.d("LevelMeterVerticallyView", "recycle");
        Timer timer = this.refreshTimer;
        if (timer != null) {
            timer.cancel();
            this.refreshTimer = null;
        }
        this.currentLevel = 6100;
        this.targetLevel = 6100;
        this.levelDelta = 0;
        this.holdCounter = 13;
        this.falling = false;
        showLevels(computeLevels(6100, 6100));
    }

    /**
     * A level lower than currentLevel is always taken. An equal or higher level is taken only when
     * holdCounter is 5 or less; otherwise only the peak is stored. For example, from the 6100
     * start, setShotData(400, 0) gives targetLevel 400, levelDelta 5700 and falling true.
     * currentLevel itself is not changed here.
     */
    public final void setShotData(final int i, final int i2) {
        DevLog.d("LevelMeterVerticallyView", "setShotData data: " + i + "/peak: " + i2);
        this.peakLevel = i2;
        int i3 = this.currentLevel;
        if (i3 > i) {
            this.targetLevel = i;
            this.levelDelta = i3 - i;
            this.falling = true;
        } else {
            int i4 = this.holdCounter;
            if (i4 <= 5) {
                this.targetLevel = i;
                this.levelDelta = i - i3;
                this.holdCounter = 13;
                this.falling = false;
            }
        }
        // An existing timer keeps running. Only the first call after construction or recycle
        // schedules one.
        Timer timer = this.refreshTimer;
        if (timer != null) {
            return;
        }
        if (timer != null) {
            return;
        }
        Timer timer2 = new Timer();
        this.refreshTimer = timer2;
        // java.util.Timer runs the task on its own background thread, first after 25 ms and then
        // every 25 ms.
        timer2.schedule(new LevelMeterAnimTask(this), 25L, 25L);
    }

    public final ArrayList computeLevels(int i, int i2) {
        this.peakValue = i2;
        // With manual hold, a level below the peak is raised to the peak; otherwise the peak is
        // lowered to the level. computeLevels(100, 300) therefore uses 100 for both normally, and
        // 300 for both with manual hold.
        if (this.peakHoldManual) {
            if (i < i2) {
                i = i2;
            }
        } else if (i < i2) {
            i2 = i;
        }
        // i4 is the first segment at or above the level and i3 is the peak segment. Both count
        // from 1 and become levelSteps.length + 1 for values above 6099.
        int i3 = 1;
        int i4 = 1;
        for (int i5 : this.levelSteps) {
            if (i <= i5) {
                break;
            }
            i4++;
        }
        if (i2 != 6100) {
            i3 = 1;
            for (int i6 : this.levelSteps) {
                if (i2 <= i6) {
                    break;
                }
                i3++;
            }
        } else {
            // A peak of exactly 6100 puts i3 past the last segment, so no segment takes a peak
            // code.
            i3 = this.levelSteps.length + 1;
        }
        // One code per segment: 2 below the level, 4/5 at the peak, 1/3 otherwise; the second code of each pair is used past segment 9
        ArrayList arrayList = new ArrayList();
        // With level and peak both 100, i4 = i3 = 4 because 133 is the first threshold not below
        // 100. Segments 1 to 3 get 2, segment 4 gets 4, segments 5 to 9 get 1 and segment 10
        // onward get 3. The peak test comes first, so its code wins.
        for (int i7 = 1; i7 <= this.levelSteps.length; i7++) {
            if (i3 == i7) {
                if (i7 > 9) {
                    arrayList.add((byte) 5);
                } else {
                    arrayList.add((byte) 4);
                }
            } else if (i7 >= i4) {
                if (i7 > 9) {
                    arrayList.add((byte) 3);
                } else {
                    arrayList.add((byte) 1);
                }
            } else {
                arrayList.add((byte) 2);
            }
        }
        return arrayList;
    }

    /**
     * View k takes code k. A view is updated only when its code differs from displayedLevels or
     * nothing has been drawn yet, and codes outside 1 to 5 leave it unchanged. There must be at
     * least one code per view. With no views, nothing is drawn and displayedLevels keeps its old
     * codes.
     */
    public final void showLevels(ArrayList arrayList) {
        ArrayList views = this.meterViews;
        if (views != null) {
            // Takes the same lock as onDetachedFromWindow, so the views cannot be cleared in the
            // middle of the loop.
            synchronized (views) {
                int i = 0;
                Iterator it = this.meterViews.iterator();
                while (it.hasNext()) {
                    ImageView imageView = (ImageView) it.next();
                    if (this.displayedLevels.isEmpty() || !((Byte) this.displayedLevels.get(i)).equals(arrayList.get(i))) {
                        if (((Byte) arrayList.get(i)).byteValue() == 2) {
                            imageView.setImageResource(2131231210);
                        } else if (((Byte) arrayList.get(i)).byteValue() == 1) {
                            imageView.setImageResource(2131231211);
                        } else if (((Byte) arrayList.get(i)).byteValue() == 3) {
                            imageView.setImageResource(2131231212);
                        } else if (((Byte) arrayList.get(i)).byteValue() == 4) {
                            imageView.setImageResource(2131231215);
                        } else if (((Byte) arrayList.get(i)).byteValue() == 5) {
                            imageView.setImageResource(2131231216);
                        }
                    }
                    i++;
                }
                this.displayedLevels = arrayList;
            }
            return;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
        // A view attached again but not laid out since its last detach has no list yet.
        if (this.meterViews == null) {
            return;
        }
        synchronized (this.meterViews) {
            this.meterViews.clear();
            this.meterViews = null;
        }
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Views are looked up once, after the layout has a real size. The non-empty check stops
        // this from repeating on later layouts. A detach drops the list, so it is made again here.
        if (this.meterViews == null) {
            this.meterViews = new ArrayList();
        }
        if (getWidth() == 0 || getHeight() == 0 || !this.meterViews.isEmpty()) {
            return;
        }
        // List index 0 is levelmeterV_01 and receives the first code, the segment of threshold 0.
        // The forty lookups map segments 1 to 40 in order.
        ImageView imageView = (ImageView) findViewById(R.id.levelmeterV_01);
        this.meterViews.add(imageView);
        ImageView imageView2 = (ImageView) findViewById(R.id.levelmeterV_02);
        this.meterViews.add(imageView2);
        ImageView imageView3 = (ImageView) findViewById(R.id.levelmeterV_03);
        this.meterViews.add(imageView3);
        ImageView imageView4 = (ImageView) findViewById(R.id.levelmeterV_04);
        this.meterViews.add(imageView4);
        ImageView imageView5 = (ImageView) findViewById(R.id.levelmeterV_05);
        this.meterViews.add(imageView5);
        ImageView imageView6 = (ImageView) findViewById(R.id.levelmeterV_06);
        this.meterViews.add(imageView6);
        ImageView imageView7 = (ImageView) findViewById(R.id.levelmeterV_07);
        this.meterViews.add(imageView7);
        ImageView imageView8 = (ImageView) findViewById(R.id.levelmeterV_08);
        this.meterViews.add(imageView8);
        ImageView imageView9 = (ImageView) findViewById(R.id.levelmeterV_09);
        this.meterViews.add(imageView9);
        ImageView imageView10 = (ImageView) findViewById(R.id.levelmeterV_10);
        this.meterViews.add(imageView10);
        ImageView imageView11 = (ImageView) findViewById(R.id.levelmeterV_11);
        this.meterViews.add(imageView11);
        ImageView imageView12 = (ImageView) findViewById(R.id.levelmeterV_12);
        this.meterViews.add(imageView12);
        ImageView imageView13 = (ImageView) findViewById(R.id.levelmeterV_13);
        this.meterViews.add(imageView13);
        ImageView imageView14 = (ImageView) findViewById(R.id.levelmeterV_14);
        this.meterViews.add(imageView14);
        ImageView imageView15 = (ImageView) findViewById(R.id.levelmeterV_15);
        this.meterViews.add(imageView15);
        ImageView imageView16 = (ImageView) findViewById(R.id.levelmeterV_16);
        this.meterViews.add(imageView16);
        ImageView imageView17 = (ImageView) findViewById(R.id.levelmeterV_17);
        this.meterViews.add(imageView17);
        ImageView imageView18 = (ImageView) findViewById(R.id.levelmeterV_18);
        this.meterViews.add(imageView18);
        ImageView imageView19 = (ImageView) findViewById(R.id.levelmeterV_19);
        this.meterViews.add(imageView19);
        ImageView imageView20 = (ImageView) findViewById(R.id.levelmeterV_20);
        this.meterViews.add(imageView20);
        ImageView imageView21 = (ImageView) findViewById(R.id.levelmeterV_21);
        this.meterViews.add(imageView21);
        ImageView imageView22 = (ImageView) findViewById(R.id.levelmeterV_22);
        this.meterViews.add(imageView22);
        ImageView imageView23 = (ImageView) findViewById(R.id.levelmeterV_23);
        this.meterViews.add(imageView23);
        ImageView imageView24 = (ImageView) findViewById(R.id.levelmeterV_24);
        this.meterViews.add(imageView24);
        ImageView imageView25 = (ImageView) findViewById(R.id.levelmeterV_25);
        this.meterViews.add(imageView25);
        ImageView imageView26 = (ImageView) findViewById(R.id.levelmeterV_26);
        this.meterViews.add(imageView26);
        ImageView imageView27 = (ImageView) findViewById(R.id.levelmeterV_27);
        this.meterViews.add(imageView27);
        ImageView imageView28 = (ImageView) findViewById(R.id.levelmeterV_28);
        this.meterViews.add(imageView28);
        ImageView imageView29 = (ImageView) findViewById(R.id.levelmeterV_29);
        this.meterViews.add(imageView29);
        ImageView imageView30 = (ImageView) findViewById(R.id.levelmeterV_30);
        this.meterViews.add(imageView30);
        ImageView imageView31 = (ImageView) findViewById(R.id.levelmeterV_31);
        this.meterViews.add(imageView31);
        ImageView imageView32 = (ImageView) findViewById(R.id.levelmeterV_32);
        this.meterViews.add(imageView32);
        ImageView imageView33 = (ImageView) findViewById(R.id.levelmeterV_33);
        this.meterViews.add(imageView33);
        ImageView imageView34 = (ImageView) findViewById(R.id.levelmeterV_34);
        this.meterViews.add(imageView34);
        ImageView imageView35 = (ImageView) findViewById(R.id.levelmeterV_35);
        this.meterViews.add(imageView35);
        ImageView imageView36 = (ImageView) findViewById(R.id.levelmeterV_36);
        this.meterViews.add(imageView36);
        ImageView imageView37 = (ImageView) findViewById(R.id.levelmeterV_37);
        this.meterViews.add(imageView37);
        ImageView imageView38 = (ImageView) findViewById(R.id.levelmeterV_38);
        this.meterViews.add(imageView38);
        ImageView imageView39 = (ImageView) findViewById(R.id.levelmeterV_39);
        this.meterViews.add(imageView39);
        ImageView imageView40 = (ImageView) findViewById(R.id.levelmeterV_40);
        this.meterViews.add(imageView40);
    }

    /**
     * Takes effect at the next computeLevels call; codes already drawn stay as they are until
     * then.
     */
    public void setPeakHoldManualState(boolean z) {
        this.peakHoldManual = z;
    }
}
