/*
 * Draws a scrolling history of meter levels as vertical bars with OpenGL ES 1.x, on a translucent
 * surface placed above the window. Incoming shots go through setShot, where mergeShots and
 * interpolate align them to 25 ms frames and queue at most 30 in pending. On each drawn frame,
 * tick removes the oldest entry from the fixed-length samples window and appends the next pending
 * shot, or a no-data shot. The renderer's onSurfaceChanged sizes the grid and calls reset before
 * drawing starts, and onDrawFrame turns samples into line vertices by kind and mode through
 * fillBuffers. Both lists are shared with the GL thread, so every change to either list happens
 * under that list's own lock.
 */
package com.draratro.songpal.prirarel.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.View;

import meter.view.MultiTask;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HistoryGraphView extends GLSurfaceView {

    /**
     * Ascending level bounds. levelToY counts how many lie strictly below a level, so a larger
     * level gives a shorter bar and 6100, the last entry, gives height 0.
     */
    public final int[] levelThresholds = {0, 44, 89, 133, 178, 222, 267, 311, 356, 400, 489, 578, 667,
            756, 844, 933, 1022, 1111, 1200, 1289, 1378, 1467, 1556, 1644, 1733, 1822, 1911, 2000, 2333,
            2667, 3000, 3333, 3667, 4000, 4333, 4667, 5000, 5333, 5667, 6000, 6099, 6100};
    /**
     * Time base for tick's 25 ms pacing. 0 means pacing has not started, and the next tick shifts
     * the window at once.
     */
    public long lastFrameTime = 0;
    /**
     * One meter reading. time is in ms, kind 2 draws a green bar and kind 1 a light gray one, mode
     * 1 adds a red mark, and level maps to a height through levelToY. interpolated marks entries
     * made by interpolate, which setShot drops first when trimming.
     */
    public static final class Shot {
        public boolean interpolated = false;
        public long time;
        public byte mode;
        public byte kind;
        public int level;
    }

    /**
     * Window of sampleCount entries, oldest first. Once reset has filled it, tick removes index 0
     * and appends one entry, so its length stays the same.
     */
    public final ArrayList<Shot> samples = new ArrayList<>();
    /**
     * Frame-aligned shots waiting for tick, oldest first, capped at 30 by setShot.
     */
    public final ArrayList<Shot> pending = new ArrayList<>();
    /**
     * Pixel width of one sample column, at least 1, set in onSurfaceChanged.
     */
    public int stepWidth;
    /**
     * Height of one threshold band, used by levelToY.
     */
    public float levelStep;
    /**
     * Upper limit for bar heights in levelToY; it also sizes the red marks.
     */
    public float graphHeight;
    public static final int ZERO = 0;
    /**
     * Number of columns that fit the width. It stays 201 until onSurfaceChanged recomputes it.
     */
    public int sampleCount = 201;
    /**
     * Copy of the view's visibility, read by the GL thread. Frames are only drawn while it is
     * VISIBLE.
     */
    public int visibility = View.INVISIBLE;
    /**
     * Set by setShot when shots arrive with nothing queued. While it is non-null, tick shifts in
     * no-data shots instead of pending ones.
     */
    public Timer timer = null;

    public HistoryGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setEGLConfigChooser(8, 8, 8, 8, ZERO, ZERO);
        // Asks for 8 bits per RGBA channel with no depth or stencil buffer. setRenderer starts the
        // GL thread, which calls onSurfaceChanged before the first onDrawFrame.
        final Renderer renderer = new GraphRenderer();
        setRenderer(renderer);
    }

    /**
     * Drops queued shots and refills samples with sampleCount references to one no-data Shot,
     * which gives an empty graph. onSurfaceChanged calls it so the window matches the new column
     * count.
     */
    public final void reset() {
        synchronized (pending) {
            pending.clear();
        }
        final Shot shot = getNoDataReceived();

        synchronized (samples) {
            samples.clear();

            for (int i = 0; i < sampleCount; i ++) {
                samples.add(shot);
            }
        }
    }

    /**
     * Counts the thresholds strictly below level and returns levelStep times the bands left,
     * capped at graphHeight. With 42 thresholds, level 400 has 9 below it, giving 32 * levelStep.
     * Level 0 gives 41 * levelStep, which exceeds graphHeight and is capped. Level 6100 gives 0.
     */
    public final float levelToY(int level) {
        float steps = 0;

        for(int threshold : levelThresholds) {
            if(threshold < level) {
                steps++;
            } else {
                break;
            }
        }

        float result = levelStep * (levelThresholds.length - 1 - steps);

        if(graphHeight < result) {
            result = graphHeight;
        }

        return result;
    }

    /**
     * Runs on the GL thread and reads the enclosing view's fields directly.
     */
    public final class GraphRenderer implements GLSurfaceView.Renderer {
        @Override
        public final void onDrawFrame(GL10 gl) {

            // The clear comes before the visibility check, so a hidden view still shows an empty
            // surface.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            if((visibility != VISIBLE) || (samples == null)) {
                return;
            }

            // Moves the window by at most one sample before the vertices are built.
            tick(HistoryGraphView.this);

            int greenFloats;
            float greenVertices[];
            int whiteFloats;
            float whiteVertices[];
            int redFloats;
            float redVertices[];
            int grayFloats;
            float grayVertices[];

            // Each sample adds at most one line per color: two vertices of x and y, so 4 floats.
            // The lock stops tick and reset from changing samples while fillBuffers reads them.
            synchronized (samples) {
                greenFloats = samples.size() * 4;
                greenVertices = new float[greenFloats];
                whiteFloats = samples.size() * 4;
                whiteVertices = new float[whiteFloats];
                redFloats = samples.size() * 4;
                redVertices = new float[redFloats];
                grayFloats = samples.size() * 4;
                grayVertices = new float[grayFloats];
                fillBuffers(HistoryGraphView.this, greenVertices, whiteVertices, redVertices, grayVertices);
            }

            // draw gray base lines
            ByteBuffer grayByteBuffer = toFloatBuffer(HistoryGraphView.this, grayVertices);

            // Gray is drawn first, so the colored bars and the red marks drawn later cover it.
            gl.glLineWidth(stepWidth / 2);
            gl.glVertexPointer(2, GL10.GL_FLOAT, ZERO, grayByteBuffer);
            gl.glColor4f(0.4f, 0.4f, 0.4f, 1.0f);
            gl.glDrawArrays(GL10.GL_LINES, ZERO, grayFloats / 2);

            // draw green level lines (kind 2)
            ByteBuffer greenByteBuffer = toFloatBuffer(HistoryGraphView.this, greenVertices);

            gl.glLineWidth(stepWidth / 2);
            gl.glVertexPointer(2, GL10.GL_FLOAT, ZERO, greenByteBuffer);
            gl.glColor4f(0.23f, 0.96f, 0.63f, 1f);
            // The green, white and red arrays are only partly filled when few samples match. Their
            // unused entries stay 0 and draw zero-length lines at the origin.
            gl.glDrawArrays(GL10.GL_LINES, ZERO, greenFloats / 2);

            // draw light gray level lines (kind 1)
            ByteBuffer whiteByteBuffer = toFloatBuffer(HistoryGraphView.this, whiteVertices);

            gl.glLineWidth(stepWidth / 2);
            gl.glVertexPointer(2, GL10.GL_FLOAT, ZERO, whiteByteBuffer);
            gl.glColor4f(0.7f, 0.7f, 0.7f, 1.0f);
            gl.glDrawArrays(GL10.GL_LINES, ZERO, whiteFloats / 2);

            // draw red marks on top of samples with mode 1
            ByteBuffer redByteBuffer = toFloatBuffer(HistoryGraphView.this, redVertices);

            gl.glLineWidth(stepWidth / 2);
            gl.glVertexPointer(2, GL10.GL_FLOAT, ZERO, redByteBuffer);
            gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
            gl.glDrawArrays(GL10.GL_LINES, ZERO, redFloats / 2);
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int WIDTH, int HEIGHT) {

            // The ortho projection maps one unit to one pixel, with y growing upward from the
            // bottom edge, so fillBuffers can use pixel coordinates.
            gl.glViewport(ZERO, ZERO, WIDTH, HEIGHT);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluOrtho2D(gl, 0.0f, WIDTH, 0.0f, HEIGHT);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            int width = getWidth();
            // Splits the width into 201 columns. For a width of 1080, stepWidth is 5 and
            // sampleCount becomes 216.
            stepWidth = width / 201;

            if (stepWidth == 0) {
                stepWidth = 1;
            }

            sampleCount = width / stepWidth;
            // Spreads 93% of the height over 41 bands. A height of 400 gives levelStep of about
            // 9.07 and graphHeight of about 345.96. A zero height falls back to a step of 1 with
            // graphHeight 0.
            levelStep = getHeight() * 0.93f / (levelThresholds.length - 1);

            if(levelStep == 0) {
                levelStep = 1f;
                graphHeight = getHeight() * 0.93f;
            } else {
                graphHeight = levelStep * 0.93f * (levelThresholds.length - 1);
            }

            // Rebuilds the window with the new sampleCount.
            reset();
        }

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }

    /**
     * Returns a fresh placeholder on each call. Kind 3 draws no colored bar, and level 6100 maps
     * to height 0.
     */
    private Shot getNoDataReceived() {
        final Shot shot = new Shot();
        shot.interpolated = false;
        shot.mode = 0;
        shot.kind = 3;
        shot.time = 0;
        shot.level = 6100;

        return shot;
    }

    /**
     * The caller must hold the samples lock and pass arrays with at least 4 floats per sample.
     * Each sample at x = i * stepWidth adds a line from y 0 up to its level, green for kind 2 or
     * light gray for kind 1. For kinds 1 and 2 with mode 1 it also adds a red segment ending at
     * the bar top. Gray entries are written at fixed slots i * 4, so every sample gets a base line
     * up to y 1.
     */
    public static void fillBuffers(HistoryGraphView view, float[] greenVertices, float[] whiteVertices, float[] redVertices, float[] grayVertices) {
        int greenVCounter = 0;
        int whiteVCounter = 0;
        int redVCounter   = 0;

        for (int i = 0; i < view.samples.size(); i++) {
            final Shot shot = view.samples.get(i);
            final float x = i * view.stepWidth;

            if (shot.kind == 2) {
                greenVertices[greenVCounter++] = x;
                greenVertices[greenVCounter++] = 0;
                greenVertices[greenVCounter++] = x;
                greenVertices[greenVCounter++] = view.levelToY(shot.level);
            } else if (shot.kind == 1) {
                whiteVertices[whiteVCounter++] = x;
                whiteVertices[whiteVCounter++] = 0;
                whiteVertices[whiteVCounter++] = x;
                whiteVertices[whiteVCounter++] = view.levelToY(shot.level);
            }

            if((shot.kind == 2 || shot.kind == 1)
                    && (shot.mode == 1)) {
                redVertices[redVCounter++] = x;
                // With graphHeight 345.96, the red segment is about 29.8 pixels long.
                float dy = view.graphHeight * 0.08f / 0.93f;
                redVertices[redVCounter++] = view.levelToY(shot.level) - dy;
                redVertices[redVCounter++] = x;
                redVertices[redVCounter++] = view.levelToY(shot.level);
            }

            grayVertices[i * 4]     = x;
            grayVertices[i * 4 + 1] = 0;
            grayVertices[i * 4 + 2] = x;

            float erm = 1f;

            grayVertices[i * 4 + 3] = erm;
        }
    }

    public static ByteBuffer toFloatBuffer(HistoryGraphView view, float[] vertices) {
        // Float.SIZE / Byte.SIZE is 4 bytes per float. GL reads client vertex arrays from a direct
        // buffer in native byte order.
        final ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer vertexFloatBuffer = vertexByteBuffer.asFloatBuffer();
        vertexFloatBuffer.put(vertices);
        ((Buffer) vertexFloatBuffer).position(ZERO);

        // Writing through the float view leaves the byte buffer's own position at 0, which is
        // where glVertexPointer starts reading.
        return vertexByteBuffer;
    }

    /**
     * Called once per drawn frame on the GL thread. While timer is set, each frame shifts in a
     * no-data shot and restarts pacing. Otherwise frames that come less than 20 ms after
     * lastFrameTime are skipped, and the rest shift the window by one, taking the head of pending
     * or a no-data shot when the queue is empty.
     */
    public static void tick(HistoryGraphView view) {
        if (view.samples == null) {
            return;
        }

        if (view.timer != null) {
            view.lastFrameTime = ZERO;
            Shot shot = view.getNoDataReceived();

            synchronized (view.samples) {
                if (!view.samples.isEmpty()) {
                    view.samples.remove(0);
                }

                view.samples.add(shot);
            }
        } else {
            if (view.lastFrameTime == 0) {
                view.lastFrameTime = System.currentTimeMillis();
            } else {
                long diff = System.currentTimeMillis() - view.lastFrameTime;

                // Traced values: diff 22 sets lastFrameTime to now + 3, and diff 30 sets it to now
                // - 5, so the lateness carries over to the next check.
                if (diff < 20) {
                    return;
                } else if (diff < 25) {
                    view.lastFrameTime = System.currentTimeMillis() + (25 - diff);
                } else {
                    view.lastFrameTime = System.currentTimeMillis() - (diff - 25);
                }
            }

            if (!view.samples.isEmpty()) {
                Shot shot;

                // pending is locked before samples here. Any other code that holds both locks must
                // take them in the same order.
                synchronized (view.pending) {
                    if (!view.pending.isEmpty()) {
                        shot = view.pending.remove(0);

                        synchronized (view.samples) {
                            if (!view.samples.isEmpty()) {
                                view.samples.remove(0);
                            }

                            view.samples.add(shot);
                        }
                    } else {
                        Shot s = view.getNoDataReceived();

                        synchronized (view.samples) {
                            if (!view.samples.isEmpty()) {
                                view.samples.remove(0);
                            }

                            view.samples.add(s);
                        }
                    }
                }
            }
        }
    }

    /**
     *  visibility
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the view drawable as soon as it is attached, before any visibility change is
        // reported.
        visibility = View.VISIBLE;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The value is the visibility of changedView, which can be this view or one of its
        // ancestors.
        this.visibility = visibility;
    }

    /**
     * data processing
     */
    public void setShot(List<Shot> shotData) {
        // Changes the caller's list: its first element is removed, and mergeShots may rewrite the
        // times of the rest.
        if ((pending == null) || (shotData == null) || shotData.isEmpty()) {
            return;
        }

        synchronized (pending) {
            if (pending.isEmpty()) {
                // With nothing queued, the first new shot starts the timing chain. The timer
                // created below runs MultiTask once, after 250 ms.
                Shot s1 = shotData.remove(0);
                ArrayList<Shot> temp = mergeShots(s1, shotData);
                pending.addAll(temp);
                temp.clear();

                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new MultiTask(ZERO, this), 250L);
                }
            } else {
                // Otherwise the last queued shot is taken back as the chain start, so new shots
                // are aligned after it. mergeShots puts it back at the front of its result.
                Shot s1 = pending.remove(pending.size() - 1);
                ArrayList<Shot> temp = mergeShots(s1, shotData);
                pending.addAll(temp);
                temp.clear();
            }

            // Example: 34 entries with 2 interpolated ones leave 32 after the first loop, and the
            // second loop then removes the 2 oldest.
            if (pending.size() > 30) {
                // Drop interpolated samples first, then the oldest ones.
                int counter = 0;

                while ((counter < pending.size()) && (pending.size() > 30)) {
                    Shot s = pending.get(counter);

                    if (s.interpolated) {
                        pending.remove(counter);
                    } else {
                        counter++;
                    }
                }

                while (pending.size() > 30) {
                    pending.remove(0);
                }
            }
        }
    }

    /**
     * Walks the list with s1 as the previous shot and adds s1 to the result once its gap to the
     * next shot s2 is known. The last s1 is added at the end, so the result always ends with the
     * chain's final shot. Gaps of up to 1000 ms are snapped to 25 ms steps by rewriting s2.time on
     * the caller's objects.
     */
    public static ArrayList<Shot> mergeShots(Shot s1, List<Shot> list) {
        final ArrayList<Shot> result = new ArrayList<>();

        for(Shot s2 : list) {
            long elapsed;

            if (s1.time <= s2.time) {
                elapsed = s2.time - s1.time;
            } else {
                // When s2 is older than s1 the gap comes out negative. For example, 100 then 50
                // gives -51, which falls into the 37 ms branch and places s2 one frame after s1.
                elapsed = (-1 - s1.time) + s2.time;
            }

            if (elapsed > 1000) {
                // Samples too far apart are added without interpolation.
                result.add(s1);
            } else if (0 <= elapsed && elapsed <= 13) {
                // Samples within 13 msec are merged into one element.
                final Shot merged = new Shot();
                merged.interpolated = false;
                merged.time = s1.time;

                // Mode 1 on either shot carries over to the merged one.
                if((s1.mode == 1) || (s2.mode == 1)) {
                    merged.mode = 1;
                } else {
                    merged.mode = 0;
                }

                merged.kind = s1.kind;

                // Keeps the smaller level, which levelToY draws as the taller bar.
                if(s1.level > s2.level) {
                    merged.level = s2.level;
                } else {
                    merged.level = s1.level;
                }

                // The merged shot is not added yet. It stays as s1, so further close shots fold
                // into it.
                s1 = merged;
                continue;
            } else if (elapsed <= 37) {
                // Up to 37 msec: no interpolation, the next sample is aligned to the next frame.
                result.add(s1);
                // Example: s1 at 1000 and s2 at 1030 moves s2 to 1025.
                s2.time = s1.time + 25;
            } else if (elapsed <= 62) {
                // If they are between 38 and 62 msec, one interpolation is done
                result.add(s1);

                // The single in-between shot gets the level one third of the way from s1 to s2.
                Shot inter = interpolate(s1, s2, 1).get(0);
                inter.time = s1.time + 25;
                result.add(inter);

                s2.time = s1.time + 50;
            } else {
                // N interpolations are done if the time is larger than 62 msec.
                result.add(s1);

                // elapsed 110 gives 4 frames with 10 ms left, and less than 12 ms left drops one
                // frame. That puts 3 shots at +25, +50 and +75 and moves s2 to +100. elapsed 90
                // keeps 3 frames, with 15 ms left, and also moves s2 to +100.
                int nFrames = ((int) elapsed) / 25; // 25 - frame length in ms

                if (elapsed - (nFrames * 1000 / 40) < 12) {
                    nFrames--;
                }

                List<Shot> inter = interpolate(s1, s2, nFrames);
                result.addAll(inter);

                s2.time = s1.time + ((nFrames + 1) * 1000 / 40);
            }

            s1 = s2;
        }

        if (s1 != null) {
            result.add(s1);
        }

        return result;
    }

    /**
     * Makes count shots at 25 ms steps after s1, each flagged interpolated, with s1's kind, mode 1
     * only if both ends have it, and levels stepped linearly. Integer division truncates the step
     * before it is multiplied: from 400 to 100 with count 2 the step is 100, giving 300 and 200.
     */
    public static ArrayList<Shot> interpolate(Shot s1, Shot s2, int count) {
        final ArrayList<Shot> result = new ArrayList<>();

        for (int i = 1; i <= count; ++i) {
            final Shot inter = new Shot();
            inter.interpolated = true;
            inter.time = s1.time + i * 25; // 25ms for 1 frame

            if((s1.mode == 1) && (s2.mode == 1)) {
                inter.mode = 1;
            } else {
                inter.mode = 0;
            }

            inter.kind = s1.kind;

            if (s1.level > s2.level) {
                inter.level = s1.level - (s1.level - s2.level) / (count + 1) * i;
            } else {
                inter.level = s1.level + (s2.level - s1.level) / (count + 1) * i;
            }

            result.add(inter);
        }

        return result;
    }
}
