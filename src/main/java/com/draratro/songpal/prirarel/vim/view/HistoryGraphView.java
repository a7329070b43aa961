/*
 * Draws a scrolling history of audio levels as vertical OpenGL lines, one column per entry of
 * levelList, with the oldest entry at the left. setShot takes batches of levels, interpolateLevels
 * fits them to 25-unit steps, and they wait in pendingList, which is capped at 30. On each frame,
 * onDrawFrame calls advanceHistory, which drops the leftmost column and appends one pending level
 * or the shared blankLevel. fillVertexArrays then turns the columns into green, gray, red and grid
 * vertex arrays, and toFloatBuffer converts them for GL. Both lists are locked on themselves
 * wherever they are read or changed, and init, run from onSurfaceChanged, must set the scales and
 * fill levelList before columns appear.
 */
package com.draratro.songpal.prirarel.vim.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.View;

import app.text.GraphTimeWindow;

import meter.view.MultiTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.draratro.vim.framework.core.util.DevLog;

public class HistoryGraphView extends GLSurfaceView {

    // Level thresholds; each one passed raises the bar by one step.
    public final int[] thresholds = {
            0, 0x2C, 0x59, 0x85, 0xB2, 0xDE, 0x10B, 0x137, 0x164,
            0x190, 0x1E9, 0x242, 0x29B, 0x2F4, 0x34C, 0x3A5, 0x3FE, 0x457,
            0x4B0, 0x509, 0x562, 0x5BB, 0x614, 0x66C, 0x6C5, 0x71E, 0x777,
            0x7D0, 0x91D, 0xA6B, 0xBB8, 0xD05, 0xE53, 0xFA0, 0x10ED, 0x123B,
            0x1388, 0x14D5, 0x1623, 0x1770, 0x17D3, 0x17D4,
    };


    @SuppressWarnings("UnusedDeclaration")
    public static final int NO_VALUE = 0;

    /**
     * Replaced by init from the surface width, and used by clearHistoryView as the fixed length of
     * levelList.
     */
    public int columnCount = 601;
    /**
     * Set by init: xScale is the pixel width of one column, eachHeight the height of one threshold
     * step, and maxHeight the cap on a bar's height.
     */
    public float xScale = 0;
    public float maxHeight = 0;
    public float eachHeight = 0;

    /**
     * Mirrors the view's visibility; it starts INVISIBLE, so nothing is drawn until the view is
     * attached.
     */
    public int visibility = View.INVISIBLE;
    public boolean grayedOut = false;
    /**
     * Time of the last history step from System.currentTimeMillis; 0 means the next step is taken
     * at once and restarts the timing.
     */
    public long lastFrameTime = 0;

    /**
     * levelList holds exactly the drawn columns, and pendingList holds levels waiting to be
     * shifted in; each list is used as its own lock.
     */
    public final ArrayList levelList = new ArrayList();
    public final ArrayList pendingList = new ArrayList();
    /**
     * While non-null, advanceHistory scrolls in blank columns and leaves pendingList untouched;
     * setShot creates it when a batch reaches an empty queue.
     */
    public Timer timer = null;

    /**
     * One graph sample: kind 1 or 2 draws a bar, state 1 adds a red top segment, and interpolated
     * marks entries from createInterpolatedLevels, so that the pending cap drops them first.
     */
    public static final class AudioLevel {

        public long time;

        public byte state;
        public byte kind;
        public int level;

        public boolean interpolated = false;

    }

    /**
     * One shared instance fills every empty column; onDrawFrame tests for it by identity, so
     * blanks must be this very object and not copies.
     */
    public final AudioLevel blankLevel = new AudioLevel();


    public HistoryGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);


        blankLevel.interpolated = false;
        blankLevel.time = 0;
        blankLevel.state = 0;
        blankLevel.kind = 3;
        // Kind 3 never draws a bar, and this level equals the last threshold, for which
        // getBarHeight returns 0.
        blankLevel.level = 0x17D4;

        // The view is drawn above the window with a translucent surface and an 8-bit RGBA config
        // without depth or stencil, so cleared pixels stay transparent.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setEGLConfigChooser(8, 8, 8, 8, 0, 0);

        // setRenderer comes after setEGLConfigChooser, as GLSurfaceView requires, and starts the
        // rendering thread.
        setRenderer(new GraphRenderer());

    }

    /**
     * Cancels the timer and empties both lists; with levelList empty, advanceHistory returns early
     * and frames draw no columns until clearHistoryView refills it.
     */
    public final void recycle() {
        DevLog.d("HistoryGraphView", "recycle");
        if (this.timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (levelList) {
            levelList.clear();
        }
        synchronized (pendingList) {
            pendingList.clear();
        }

    }

    /**
     * The locks are taken one after the other, never nested, so this cannot invert
     * advanceHistory's pendingList-then-levelList order; refilling with columnCount blanks
     * restores the width the renderer expects.
     */
    public final void clearHistoryView() {
        DevLog.d("HistoryGraphView", "clearHistoryView");
        synchronized (pendingList) {
            pendingList.clear();

        }
        synchronized (levelList) {
            levelList.clear();

            int levelCount = 0;
            while (levelCount < columnCount) {
                Object audioLevel = blankLevel;
                levelList.add(audioLevel);
                levelCount++;
            }


        }
        DevLog.d("HistoryGraphView", "clearHistoryView end");
    }

    @Override
    public final void onAttachedToWindow() {
        DevLog.d("HistoryGraphView", "onAttachedToWindow");
        super.onAttachedToWindow();
        visibility = View.VISIBLE;

    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        DevLog.d("HistoryGraphView", "onVisibilityChanged visibility:" + visibility);
        super.onVisibilityChanged(changedView, visibility);
        // This runs for changes of this view or of any ancestor; any value other than VISIBLE is
        // also applied to this view's own visibility, and onDrawFrame stops drawing.
        this.visibility = visibility;
        if (visibility != View.VISIBLE) {
            setVisibility(visibility);
        }
    }

    public final class GraphRenderer implements Renderer {

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            DevLog.d("HistoryGraphView", "onSurfaceCreated");

        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            DevLog.d("HistoryGraphView", "onSurfaceChanged width:" + width + " height:" + height);
            // Maps GL coordinates one to one onto pixels with the origin at the bottom left, so
            // the vertex values built below are pixel positions.
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluOrtho2D(gl, 0.0f, width, 0.0f, height);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            // init reads the view's size and refills the history, so every surface size change
            // clears the graph.
            init();
            DevLog.d("HistoryGraphView", "onSurfaceChanged end");
        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            // The clear runs before the visibility check, so a hidden view still presents an empty
            // transparent frame.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            if (visibility != View.VISIBLE || levelList == null) {
                return;
            }

            // Scrolls the history by at most one column before the vertices are built.
            advanceHistory(HistoryGraphView.this);

            float[] greenGraph;
            float[] grayGraph;
            float[] redGraph;
            float[] lineScale;
            final int resulGreentSize;
            final int resulGrayetSize;
            final int resultRedSize;
            final int resultLineSize;

            synchronized (levelList) {
                // Each column takes four floats, one vertical line of two 2D points; the colored
                // arrays are only partly filled, and their unused zeros draw zero-length lines at
                // the origin.
                resulGreentSize = levelList.size() * 4;
                greenGraph = new float[resulGreentSize];
                resulGrayetSize = levelList.size() * 4;
                grayGraph = new float[resulGrayetSize];
                resultRedSize = levelList.size() * 4;
                redGraph = new float[resultRedSize];
                resultLineSize = levelList.size() * 4;
                lineScale = new float[resultLineSize];

                // Built under the lock, so the column count cannot change between sizing the
                // arrays and filling them.
                fillVertexArrays(HistoryGraphView.this, greenGraph, grayGraph, redGraph, lineScale);
            }


            final ByteBuffer vbbgrid = toFloatBuffer(HistoryGraphView.this, lineScale);
            // Each line is half a column wide.
            gl.glLineWidth(xScale / 2);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbbgrid);
            // Grid ticks are drawn first and faded to alpha 0.08 when grayedOut is set; red is
            // drawn last and lands on top of the bars.
            gl.glColor4f(0.4f, 0.4f, 0.4f, grayedOut ? 0.08f : 1f);
            gl.glDrawArrays(GL10.GL_LINES, 0, resultLineSize / 2);

            final ByteBuffer vbbga = toFloatBuffer(HistoryGraphView.this, greenGraph);
            gl.glLineWidth(xScale / 2);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbbga);
            gl.glColor4f(0.23f, 0.96f, 0.63f, 1f);
            gl.glDrawArrays(GL10.GL_LINES, 0, resulGreentSize / 2);

            final ByteBuffer vbbgab = toFloatBuffer(HistoryGraphView.this, grayGraph);
            gl.glLineWidth(xScale / 2);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbbgab);
            gl.glColor4f(0.7f, 0.7f, 0.7f, 1f);
            gl.glDrawArrays(GL10.GL_LINES, 0, resulGrayetSize / 2);

            final ByteBuffer vbbgavb = toFloatBuffer(HistoryGraphView.this, redGraph);
            gl.glLineWidth(xScale / 2);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vbbgavb);
            gl.glColor4f(1.f, 0.f, 0.f, 1f);
            gl.glDrawArrays(GL10.GL_LINES, 0, resultRedSize / 2);

            // Stop continuous rendering once the history holds only blank levels.
            synchronized (levelList) {
                // Interpolated and merged levels are new objects, so rendering stays continuous
                // until every real level has scrolled out.
                for (Object audioLevel : levelList) {
                    if (audioLevel != blankLevel) {
                        return;
                    }
                }
                // setShot switches back to continuous rendering when new levels arrive.
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                DevLog.d("HistoryGraphView", "Stop Next Render");
            }

        }
    }

    private void init() {
        DevLog.d("HistoryGraphView", "init");
        // E.g. a width of 1202 pixels gives xScale 2 and 601 columns; only a width of 0 makes
        // xScale 0, which becomes 1 and yields 0 columns.
        xScale = getWidth() / 601f;
        if (xScale == 0f) {
            xScale = 1f;
        }
        columnCount = Math.round(getWidth() / xScale);

        // With a height of 1000: provisional max 930, eachHeight 930 / 41 ≈ 22.68, and maxHeight ≈
        // 22.68 × 0.93 × 41 ≈ 864.9; a zero height gives eachHeight 1 and maxHeight 0.
        final float provisionalMaxHeight = getHeight() * 0.93f;
        final float provisionalHeightEach = provisionalMaxHeight / (thresholds.length - 1);
        eachHeight = provisionalHeightEach;
        if (eachHeight == 0f) {
            eachHeight = 1f;
            maxHeight = provisionalMaxHeight;
        } else {
            maxHeight = provisionalHeightEach * 0.93f * (thresholds.length - 1);

        }

        DevLog.d("HistoryGraphView", "init end mMaxHeight:" + maxHeight + " mEachHeight:" + eachHeight);
        // levelList is refilled only after columnCount is known.
        clearHistoryView();

    }

    /**
     * Runs once per frame from onDrawFrame and keeps levelList's length fixed by removing one
     * column for each column it adds.
     */
    public static void advanceHistory(HistoryGraphView o) {
        if (o.levelList == null) {
            DevLog.d("HistoryGraphView", "calculationDrawingList mLevelList is null.");
            return;
        }
        if (o.timer != null) {
            // Resetting lastFrameTime makes the first step after the timer ends happen without
            // waiting.
            o.lastFrameTime = 0;

            synchronized (o.levelList) {
                if (!o.levelList.isEmpty()) {
                    o.levelList.remove(0);
                }
                o.levelList.add(o.blankLevel);
            }

        } else {
            // Frames advance roughly every 25 ms.
            if (o.lastFrameTime == 0) {
                o.lastFrameTime = System.currentTimeMillis();
            } else {
                // Both adjusting branches set lastFrameTime to its old value plus 25: with an old
                // value of 1000, a current time of 1022 gives 1025, and 1040 also gives 1025. This
                // keeps a fixed cadence and catches up on late frames, while gaps under 20 skip
                // the step.
                final long speedUp = 5;
                final long timeGap = System.currentTimeMillis() - o.lastFrameTime;
                if (timeGap < 25 - speedUp) {
                    return;
                } else if (timeGap < 25) {
                    o.lastFrameTime = 25 - timeGap + System.currentTimeMillis();
                } else {
                    o.lastFrameTime = System.currentTimeMillis() - (timeGap - 25);
                }
            }

            // Nothing shifts while levelList is empty, as after recycle.
            if (o.levelList.isEmpty()) {
                return;
            }
            // Lock order here is pendingList, then levelList.
            synchronized (o.pendingList) {
                if (!o.pendingList.isEmpty()) {
                    final AudioLevel audioLevel = (AudioLevel) o.pendingList.remove(0);
                    synchronized (o.levelList) {
                        if (!o.levelList.isEmpty()) {
                            o.levelList.remove(0);
                        }

                        // Each consumed level's time goes to GraphTimeWindow.updateTime; a kind 2
                        // level also passes the current columns to markHighlighted and calls
                        // setEnabled(false) before it is appended.
                        GraphTimeWindow.updateTime(audioLevel.time);

                        if (audioLevel.kind == 2) {
                            GraphTimeWindow.markHighlighted(o.levelList);
                            GraphTimeWindow.setEnabled(false);
                        }
                        o.levelList.add(audioLevel);
                    }
                } else {
                    synchronized (o.levelList) {
                        if (!o.levelList.isEmpty()) {
                            o.levelList.remove(0);
                        }

                        o.levelList.add(o.blankLevel);
                    }
                }
            }
        }
    }

    /**
     * Columns sit at x = i × xScale. A kind 2 level, or a kind 1 level whose time lies between
     * GraphTimeWindow's windowStart and lastTime, draws green from y 0 up to its bar height; other
     * kind 1 levels draw gray, and any other kind draws no bar. The caller holds the levelList
     * lock and sizes each array at four floats per column.
     */
    public static void fillVertexArrays(HistoryGraphView o, final float[] greenGraph, final float[] grayGraph, final float[] redGraph, final float[] lineScale) {
        int grayIndex = 0;
        int greenIndex = 0;
        int redIndex = 0;
        for (int i = 0; i < o.levelList.size(); i++) {
            final AudioLevel audioLevel = (AudioLevel) o.levelList.get(i);
            final float barWidth = o.xScale * i;
            final long time = audioLevel.time;
            final boolean isInWindow = (GraphTimeWindow.windowStart <= time && time <= GraphTimeWindow.lastTime);

            if (audioLevel.kind == 2 || audioLevel.kind == 1 && isInWindow) {
                greenGraph[greenIndex] = barWidth;
                greenGraph[greenIndex + 1] = 0f;
                greenGraph[greenIndex + 2] = barWidth;
                greenGraph[greenIndex + 3] = o.getBarHeight(audioLevel.level);
                greenIndex += 4;
            } else if (audioLevel.kind == 1) {
                grayGraph[grayIndex] = barWidth;
                grayGraph[grayIndex + 1] = 0f;
                grayGraph[grayIndex + 2] = barWidth;
                grayGraph[grayIndex + 3] = o.getBarHeight(audioLevel.level);
                grayIndex += 4;
            }

            if (audioLevel.kind == 2 || audioLevel.kind == 1) {
                // A state 1 level adds a red segment ending at the bar top and (maxHeight × 0.08)
                // / 0.93 long, which equals 0.08 × eachHeight × 41; with a height of 1000 that is
                // about 74 pixels.
                if (audioLevel.state == 1) {
                    redGraph[redIndex] = barWidth;
                    redGraph[redIndex + 1] = o.getBarHeight(audioLevel.level) - (o.maxHeight * 0.08f) / 0.93f;
                    redGraph[redIndex + 2] = barWidth;
                    redGraph[redIndex + 3] = o.getBarHeight(audioLevel.level);
                    redIndex += 4;
                }
            }

            // Every column, blank ones too, gets a one-pixel grid tick at the bottom.
            lineScale[i * 4] = barWidth;
            lineScale[i * 4 + 1] = 0f;
            lineScale[i * 4 + 2] = barWidth;
            lineScale[i * 4 + 3] = 1f;
        }
    }

    /**
     * Counts thresholds strictly below value and stops at the first one that is not, so the array
     * must stay ascending. The height is eachHeight × (41 − count), capped at maxHeight, so larger
     * values give shorter bars. E.g. 50 passes 0 and 44 (0x2C) and gives 39 × eachHeight, while 0
     * gives 41 × eachHeight, which exceeds maxHeight, so maxHeight is returned.
     */
    public final float getBarHeight(int value) {
        float barHeight = 0f;
        for (int thresholdValue : thresholds) {
            if (thresholdValue < value) {
                barHeight = barHeight + 1f;
            } else {
                break;
            }
        }

        final float drawMaxHeight = eachHeight * (thresholds.length - 1 - barHeight);
        if (maxHeight < drawMaxHeight) {
            return maxHeight;
        } else {
            return drawMaxHeight;
        }
    }

    /**
     * Allocates four bytes per float in native byte order, as GL expects for direct vertex
     * buffers, and rewinds the float view; the returned ByteBuffer holds the same content.
     */
    public static ByteBuffer toFloatBuffer(HistoryGraphView o, final float[] vertex) {
        final ByteBuffer bitBuffer = ByteBuffer.allocateDirect(vertex.length * 32 / 8);
        bitBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer fBitmapBuffer = bitBuffer.asFloatBuffer();
        fBitmapBuffer.put(vertex);
        fBitmapBuffer.position(0);

        return bitBuffer;
    }

    /**
     * When the queue is empty, the first entry is removed from the caller's list and becomes the
     * interpolation start. Otherwise the last pending level is taken back as the start, so the new
     * batch continues from it and it is re-added as the first output.
     */
    public void setShot(List<AudioLevel> audioLevels) {
        if (pendingList == null || audioLevels == null || audioLevels.isEmpty()) {
            return;
        }
        synchronized (pendingList) {
            if (pendingList.isEmpty()) {
                final AudioLevel startLevel = audioLevels.remove(0);
                final ArrayList interpolatedList = interpolateLevels(startLevel, audioLevels);
                pendingList.addAll(interpolatedList);
                interpolatedList.clear();
                // The timer fires after 250 ms and is created only when a batch reaches an empty
                // queue and no timer exists.
                if (timer == null) {
                    if (timer == null) {
                        timer = new Timer();
                        timer.schedule(new MultiTask(2, HistoryGraphView.this), 250);
                    }
                }
            } else {
                final AudioLevel startLevel = (AudioLevel) pendingList.remove(pendingList.size() - 1);
                final ArrayList interpolatedList = interpolateLevels(startLevel, audioLevels);
                pendingList.addAll(interpolatedList);
                interpolatedList.clear();
            }
            // Keep at most 30 pending levels, dropping interpolated ones first.
            if (pendingList.size() > 30) {
                // The first pass removes interpolated entries from the front, stepping i back
                // after each removal so the next element is not skipped, until 30 remain; the
                // second pass drops the oldest until 30 remain. E.g. 40 pending with 6
                // interpolated leaves 34 after the first pass, then the 4 oldest are removed.
                for (int i = 0; i < pendingList.size() && pendingList.size() > 30; ) {
                    if (((AudioLevel) pendingList.get(i)).interpolated) {
                        pendingList.remove(i);
                        i = i - 1;
                    }
                    i = i + 1;
                }
                for (int i = pendingList.size(); i > 30; i--) {
                    pendingList.remove(0);
                }

            }
            // Restarts the continuous rendering that onDrawFrame stops once only blanks remain.
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    public void setGrayoutDefaultLine(boolean enabled) {
        grayedOut = enabled;
        // requestRender redraws the grid with its new alpha even while rendering is on demand.
        requestRender();
    }

    /**
     * Walks the list from begin, emitting entries spaced 25 apart, and rewrites each level's time
     * in place, so the caller's objects change. A backward step gives a negative diff that falls
     * through to the diff <= 37 branch and is restamped to begin + 25. The last begin is always
     * appended, so the result ends with the newest level.
     */
    public static ArrayList interpolateLevels(AudioLevel begin, List audioLevels) {
        DevLog.d("HistoryGraphView", "createBuffering");
        long diff = 0;
        final ArrayList interpolatedList = new ArrayList();

        for (Object oLevel : audioLevels) {
            AudioLevel audioLevel = (AudioLevel) oLevel;
            diff = (begin.time <= audioLevel.time ? audioLevel.time - begin.time : audioLevel.time + (-1L - begin.time));
            DevLog.d("HistoryGraphView", "diff:" + diff + " audioLevel.getTime():" + audioLevel.time);
            // Gaps over 1000 are not filled, and begin is emitted with its time unchanged.
            if (diff > 1000) {
                DevLog.d("HistoryGraphView", "createBuffering not need Interpolation.");
                interpolatedList.add(begin);
                begin = audioLevel;
                continue;
            }
            // Levels closer than half a frame are merged into one.
            if (0 <= diff && diff <= 13) {
                // The merge keeps begin's time and kind, sets state 1 if either level has it, and
                // takes the smaller level, which getBarHeight draws taller; nothing is emitted
                // yet.
                AudioLevel bufferMax = new AudioLevel();
                bufferMax.interpolated = false;
                bufferMax.time = begin.time;
                if (begin.state == 1 || audioLevel.state == 1) {
                    bufferMax.state = 1;
                } else {
                    bufferMax.state = 0;
                }

                bufferMax.kind = begin.kind;

                int level;
                if (begin.level > audioLevel.level) {
                    level = audioLevel.level;
                    bufferMax.level = level;
                } else {
                    level = begin.level;
                    bufferMax.level = level;
                }
                begin = bufferMax;
                continue;

            }

            // For diff 14 to 37 there is no fill and the level moves to exactly one step after
            // begin; for diff 38 to 62, one midpoint goes at begin + 25 and the level at begin +
            // 50.
            if (diff <= 37) {
                interpolatedList.add(begin);
                audioLevel.time = begin.time + 25;
            } else if (diff <= 62) {
                interpolatedList.add(begin);
                AudioLevel bufferAvg = (AudioLevel) createInterpolatedLevels(begin, audioLevel, 1).get(0);
                bufferAvg.time = begin.time + 25;
                interpolatedList.add(bufferAvg);
                audioLevel.time = begin.time + 50;
            } else {
                DevLog.d("HistoryGraphView", "Adversely interval diff:" + diff);
                interpolatedList.add(begin);

                // E.g. diff 100 gives 4 steps with remainder 0, which is under 12, so 3 fills go
                // at +25, +50 and +75 and the level at +100; diff 112 keeps 4 fills and puts the
                // level at +125. (n × 1000) / 40 equals n × 25.
                int nInterpolation = (int) diff / 25;
                if ((diff - ((nInterpolation * 1000) / 40)) < 12) {
                    nInterpolation = nInterpolation - 1;
                }


                interpolatedList.addAll(createInterpolatedLevels(begin, audioLevel, nInterpolation));
                audioLevel.time = begin.time + (nInterpolation + 1) * 1000 / 40;
            }

            begin = audioLevel;
        }

        if (begin != null) {
            interpolatedList.add(begin);
        }
        return interpolatedList;
    }

    /**
     * Makes n evenly spaced levels 25 apart after begin, with state 1 only if both ends have it,
     * and truncates the step size before multiplying: from 100 to 40 with n 2 this gives 80 and
     * 60, and from 0 to 10 it gives 3 and 6.
     */
    public static ArrayList createInterpolatedLevels(AudioLevel begin, AudioLevel audioLevel, int nInterpolation) {
        ArrayList interpolatedList = new ArrayList();
        for (int i = 1; i <= nInterpolation; i++) {
            AudioLevel bufferAvg = new AudioLevel();
            bufferAvg.interpolated = true;
            bufferAvg.time = begin.time + (25 * i);
            if (begin.state == 1 && audioLevel.state == 1) {
                bufferAvg.state = 1;
            } else {
                bufferAvg.state = 0;
            }
            bufferAvg.kind = begin.kind;
            if (begin.level > audioLevel.level) {
                bufferAvg.level = begin.level - ((begin.level - audioLevel.level) / (nInterpolation + 1)) * i;
            } else {
                bufferAvg.level = begin.level + ((audioLevel.level - begin.level) / (nInterpolation + 1)) * i;
            }
            interpolatedList.add(bufferAvg);
        }
        return interpolatedList;
    }

}
