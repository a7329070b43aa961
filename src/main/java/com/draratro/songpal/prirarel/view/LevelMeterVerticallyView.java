/*
 * Shows a level as a vertical column of 41 image segments inflated from a layout. onLayout gathers
 * the segment ImageViews once, in layout order. setLevel records a target level and, if none is
 * running, starts a LevelMeterAnimTask that repeats every 25 ms. computeLevels turns a pair of
 * levels into one state code per segment, and updateImages maps each code to a drawable. reset
 * cancels the timer and returns the level fields to their 6100 starting values; detaching from the
 * window resets and drops the segment list, so the next layout gathers it again.
 */
package com.draratro.songpal.prirarel.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draratro.songpal.prirarel.R;

import meter.view.LevelMeterAnimTask;

import java.util.ArrayList;
import java.util.Timer;

public class LevelMeterVerticallyView extends LinearLayout {

    public static final int ZERO = 0;
    /**
     * 41 ascending bounds. The segment for a level is 1 plus the number of bounds strictly below
     * it, so 6100 lies past all of them.
     */
    public final int[] levelThresholds = {0, 44, 89, 133, 178, 222, 267, 311, 356, 400, 489, 578, 667, 756, 844, 933, 1022, 1111, 1200, 1289, 1378, 1467, 1556, 1644, 1733, 1822, 1911, 2000, 2333, 2667, 3000, 3333, 3667, 4000, 4333, 4667, 5000, 5333, 5667, 6000, 6099};
    /**
     * Segment views in layout order, with index 0 holding segment 01. It is null after a detach
     * until the next layout, and updateImages and detach lock on it.
     */
    public ArrayList imageViews = new ArrayList<ImageView>();
    /**
     * Runs LevelMeterAnimTask every 25 ms. setLevel starts it and reset cancels it.
     */
    public Timer timer = null;
    public int displayedLevel = 6100;
    public int targetLevel = 6100;
    /**
     * Gap between displayedLevel and targetLevel when setLevel sets a target. Both branches of
     * setLevel make it zero or more.
     */
    public int delta = ZERO;
    /**
     * setLevel accepts a level at or above displayedLevel only while this is 5 or less, and then
     * sets it back to 13.
     */
    public int holdCount = 13;
    public int rawLevel = 6100;
    /**
     * Set to true when the new target is below displayedLevel.
     */
    public boolean rising = false;
    public Activity activity = null;

    public LevelMeterVerticallyView(Context context, AttributeSet attrs) {
        super(context, attrs, ZERO);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The segment ImageViews inside the inflated layout are looked up later, in onLayout.
        View stvs = inflater.inflate(R.layout.view_level_meter_vertical, this, false);
        addView(stvs);
    }

    /**
     * Cancels and drops the animation timer so the next setLevel starts a new one. It then shows
     * the state computeLevels gives for (6100, 6100): code 2 on every segment, since all 41 bounds
     * lie below 6100 and no segment is active.
     */
    public final void reset() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        displayedLevel = 6100;
        targetLevel = 6100;
        delta = ZERO;
        holdCount = 13;
        rising = false;
        ArrayList states = computeLevels(6100, 6100);
        updateImages(states);
    }

    /**
     * A level below displayedLevel always becomes the new target. A level at or above it becomes
     * the target only while holdCount is 5 or less; otherwise only rawLevel is stored. Example:
     * with displayedLevel 1000, level 400 sets targetLevel 400, delta 600 and rising true.
     */
    public final void setLevel(int level, int rawLevel) {
        this.rawLevel = rawLevel;

        if (displayedLevel > level) {
            targetLevel = level;
            delta = displayedLevel - targetLevel;
            rising = true;
        } else if (holdCount <= 5) {
            targetLevel = level;
            delta = targetLevel - displayedLevel;
            holdCount = 13;
            rising = false;
        }

        if (null != timer) {
            return;
        }

        if (null != timer) {
            return;
        }

        timer = new Timer();
        // The first run comes 25 ms after scheduling, then one every 25 ms.
        timer.schedule(new LevelMeterAnimTask(this), 25, 25);
    }

    /**
     * marker is 1 plus the bounds below level. The active segment is found the same way for the
     * smaller of level and targetLevel, or lies past the last segment when that value is 6100.
     * Segments before marker get code 2, the active one gets 4 in the first nine or 5 after, and
     * the rest get 1 in the first nine or 3 after. computeLevels(400, 200) gives marker 10 and
     * active 6, so segments 1-5 and 7-9 get 2, segment 6 gets 4, and segments 10-41 get 3.
     */
    public final ArrayList<Byte> computeLevels(int level, int targetLevel) {
        int marker = 1;

        for(int threshold : levelThresholds) {
            if(level > threshold) {
                marker++;
            } else {
                break;
            }
        }

        if(level >= targetLevel) {
            level = targetLevel;
        }

        int activeMarker;

        if(level == 6100) {
            activeMarker = levelThresholds.length + 1;
        } else {
            activeMarker = 1;

            for(int threshold : levelThresholds) {
                if(level > threshold) {
                    activeMarker++;
                } else {
                    break;
                }
            }
        }

        ArrayList<Byte> levels = new ArrayList<Byte>();

        // One code per segment, 41 in all, at the same indexes as imageViews.
        for(int i = 1; i <= levelThresholds.length; i++) {
            if(activeMarker == i) {
                if (i > 9) {
                    levels.add((byte) 5);
                } else {
                    levels.add((byte) 4);
                }
            } else if(i < marker) {
                levels.add((byte) 2);
            } else {
                if (i > 9) {
                    levels.add((byte) 3);
                } else {
                    levels.add((byte) 1);
                }
            }
        }

        return levels;
    }

    /**
     * Walks imageViews in order and reads levels at the same index, so levels needs at least as
     * many entries as there are views. Each code from 1 to 5 selects its own drawable, and any
     * other code leaves the image as it is. Does nothing while imageViews is null.
     */
    public final void updateImages(ArrayList<Byte> levels){
        if (null != imageViews) {
            synchronized (imageViews) {
                int i = 0;

                for (Object imageView : imageViews) {
                    if (levels.get(i) == 2) {
                        ((ImageView) imageView).setImageResource(2131231210);
                    } else if (levels.get(i) == 1) {
                        ((ImageView) imageView).setImageResource(2131231211);
                    } else if (levels.get(i) == 3) {
                        ((ImageView) imageView).setImageResource(2131231212);
                    } else if (levels.get(i) == 4) {
                        ((ImageView) imageView).setImageResource(2131231215);
                    } else if (levels.get(i) == 5) {
                        ((ImageView) imageView).setImageResource(2131231216);
                    }

                    i++;
                }
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // reset runs before the list is dropped, so the timer is cancelled and the images get
        // their reset state while the views are still listed.
        reset();
        // A view attached again but not laid out since its last detach has no list yet.
        if (null == imageViews) {
            return;
        }
        synchronized(imageViews) {
            imageViews.clear();
            // A null list makes the next onLayout create a new list and look the views up again.
            imageViews = null;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // At zero size no segment views are gathered, and a later layout tries again.
        if ((getWidth() == 0) || (getHeight() == 0)) {
            return;
        }

        if (null == imageViews) {
            imageViews = new ArrayList<ImageView>();
        }

        // The views are looked up only while the list is empty, in id order 01 to 41, so list
        // index k shows code k from computeLevels.
        if (imageViews.isEmpty()) {

            final ImageView im1 = (ImageView) findViewById(R.id.level_meter_imageview_01);
            imageViews.add(im1);
            final ImageView im2 = (ImageView) findViewById(R.id.level_meter_imageview_02);
            imageViews.add(im2);
            final ImageView im3 = (ImageView) findViewById(R.id.level_meter_imageview_03);
            imageViews.add(im3);
            final ImageView im4 = (ImageView) findViewById(R.id.level_meter_imageview_04);
            imageViews.add(im4);
            final ImageView im5 = (ImageView) findViewById(R.id.level_meter_imageview_05);
            imageViews.add(im5);
            final ImageView im6 = (ImageView) findViewById(R.id.level_meter_imageview_06);
            imageViews.add(im6);
            final ImageView im7 = (ImageView) findViewById(R.id.level_meter_imageview_07);
            imageViews.add(im7);
            final ImageView im8 = (ImageView) findViewById(R.id.level_meter_imageview_08);
            imageViews.add(im8);
            final ImageView im9 = (ImageView) findViewById(R.id.level_meter_imageview_09);
            imageViews.add(im9);
            final ImageView im10 = (ImageView) findViewById(R.id.level_meter_imageview_10);
            imageViews.add(im10);
            final ImageView im11 = (ImageView) findViewById(R.id.level_meter_imageview_11);
            imageViews.add(im11);
            final ImageView im12 = (ImageView) findViewById(R.id.level_meter_imageview_12);
            imageViews.add(im12);
            final ImageView im13 = (ImageView) findViewById(R.id.level_meter_imageview_13);
            imageViews.add(im13);
            final ImageView im14 = (ImageView) findViewById(R.id.level_meter_imageview_14);
            imageViews.add(im14);
            final ImageView im15 = (ImageView) findViewById(R.id.level_meter_imageview_15);
            imageViews.add(im15);
            final ImageView im16 = (ImageView) findViewById(R.id.level_meter_imageview_16);
            imageViews.add(im16);
            final ImageView im17 = (ImageView) findViewById(R.id.level_meter_imageview_17);
            imageViews.add(im17);
            final ImageView im18 = (ImageView) findViewById(R.id.level_meter_imageview_18);
            imageViews.add(im18);
            final ImageView im19 = (ImageView) findViewById(R.id.level_meter_imageview_19);
            imageViews.add(im19);
            final ImageView im20 = (ImageView) findViewById(R.id.level_meter_imageview_20);
            imageViews.add(im20);
            final ImageView im21 = (ImageView) findViewById(R.id.level_meter_imageview_21);
            imageViews.add(im21);
            final ImageView im22 = (ImageView) findViewById(R.id.level_meter_imageview_22);
            imageViews.add(im22);
            final ImageView im23 = (ImageView) findViewById(R.id.level_meter_imageview_23);
            imageViews.add(im23);
            final ImageView im24 = (ImageView) findViewById(R.id.level_meter_imageview_24);
            imageViews.add(im24);
            final ImageView im25 = (ImageView) findViewById(R.id.level_meter_imageview_25);
            imageViews.add(im25);
            final ImageView im26 = (ImageView) findViewById(R.id.level_meter_imageview_26);
            imageViews.add(im26);
            final ImageView im27 = (ImageView) findViewById(R.id.level_meter_imageview_27);
            imageViews.add(im27);
            final ImageView im28 = (ImageView) findViewById(R.id.level_meter_imageview_28);
            imageViews.add(im28);
            final ImageView im29 = (ImageView) findViewById(R.id.level_meter_imageview_29);
            imageViews.add(im29);
            final ImageView im30 = (ImageView) findViewById(R.id.level_meter_imageview_30);
            imageViews.add(im30);
            final ImageView im31 = (ImageView) findViewById(R.id.level_meter_imageview_31);
            imageViews.add(im31);
            final ImageView im32 = (ImageView) findViewById(R.id.level_meter_imageview_32);
            imageViews.add(im32);
            final ImageView im33 = (ImageView) findViewById(R.id.level_meter_imageview_33);
            imageViews.add(im33);
            final ImageView im34 = (ImageView) findViewById(R.id.level_meter_imageview_34);
            imageViews.add(im34);
            final ImageView im35 = (ImageView) findViewById(R.id.level_meter_imageview_35);
            imageViews.add(im35);
            final ImageView im36 = (ImageView) findViewById(R.id.level_meter_imageview_36);
            imageViews.add(im36);
            final ImageView im37 = (ImageView) findViewById(R.id.level_meter_imageview_37);
            imageViews.add(im37);
            final ImageView im38 = (ImageView) findViewById(R.id.level_meter_imageview_38);
            imageViews.add(im38);
            final ImageView im39 = (ImageView) findViewById(R.id.level_meter_imageview_39);
            imageViews.add(im39);
            final ImageView im40 = (ImageView) findViewById(R.id.level_meter_imageview_40);
            imageViews.add(im40);
            final ImageView im41 = (ImageView) findViewById(R.id.level_meter_imageview_41);
            imageViews.add(im41);
        }
    }

    public void setActivity(Activity a) {
        activity = a;
    }
}
