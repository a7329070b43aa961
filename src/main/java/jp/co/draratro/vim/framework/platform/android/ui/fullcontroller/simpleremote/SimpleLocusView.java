/*
 * Draws an animated trail of dots capped by an arrow along four D-pad directions, plus longer
 * outer trails for up and down. The view posts itself on a Handler every 33 ms while attached.
 * Each pass redraws an offscreen bitmap and invalidates, and onDraw copies that bitmap to the
 * screen only while some segment still has a visible dot. A flick posts one staggered reset task
 * per dot index, so the trail lights up index by index. A size change rebuilds the bitmap and
 * segments and plays one flick in each inner direction; detaching stops the loop and frees the
 * bitmaps.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote.SimpleRemoteConfig.FiveWay;

public class SimpleLocusView extends View implements Runnable {
    private static final String TAG = "[SRT] " + SimpleLocusView.class.getSimpleName();
    /**
     * Repaint period of the run loop, about 30 frames per second.
     */
    private static final long UPDATE_INTERVAL_MS = 33L;

    /**
     * Delay step between the reset tasks of an inner flick: index i is reset after 15*i ms, so dot
     * 19 starts 285 ms after dot 0.
     */
    private static final int DOT_EFFECT_INTERVAL = 15;
    /**
     * Same step for the 40-dot outer trails, so dot 39 starts 312 ms after dot 0.
     */
    private static final int OUTSIDE_DOT_EFFECT_INTERVAL = 8;

    private int mWidth = -1;
    private int mHeight = -1;
    private boolean mIsAttachedToWindow;
    /**
     * Bound to the looper of the thread that builds the view, so the frame loop and every reset
     * task run one after another on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private final Paint mPaint = new Paint();
    private final Canvas mCanvasOffscreen;
    private Bitmap mBitmapOffscreen;
    /**
     * Inner trails, one per direction; null until a positive size is known, and null again after
     * clean().
     */
    private List<LineSegment> mLineSegments;
    /**
     * Outer trails with 40 dots instead of 20, built for UP and DOWN only.
     */
    private List<LineSegment> mOutsideLineSegments;

    /** ドット画像の種類 */
    public enum EffectResource {
        DOT(R.attr.ic_remote_locus_dot, null),
        RIGHT(R.attr.ic_remote_simpleflick_arrow_right, FiveWay.RIGHT),
        LEFT(R.attr.ic_remote_simpleflick_arrow_left, FiveWay.LEFT),
        UP(R.attr.ic_remote_simpleflick_arrow_up, FiveWay.UP),
        DOWN(R.attr.ic_remote_simpleflick_arrow_down, FiveWay.DOWN);
        private FiveWay mDirection;
        private int mResId;
        /**
         * Decoded lazily and cached on the enum constant, so one copy is shared by every instance
         * of the view; onDetachedFromWindow recycles it and the next getBitmap decodes it again.
         */
        private Bitmap mBitmap;

        EffectResource(final int resId, final FiveWay direction) {
            mResId = resId;
            mDirection = direction;
        }

        private FiveWay getDirection() {
            return mDirection;
        }

        private void clearBitmap() {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        private Bitmap getBitmap(final Resources res) {
            // Also decodes again when the cached bitmap was recycled, for example by another
            // view's detach.
            if (mBitmap == null || mBitmap.isRecycled()) {
                mBitmap = BitmapFactory.decodeResource(res, ResourceUtil.getResourceId(mResId));
            }
            return mBitmap;
        }

        /**
         * Returns the first constant whose direction equals way; a null way matches DOT, and a way
         * with no arrow constant, such as ENTER, gives null.
         */
        private static EffectResource getEffectResource(final FiveWay way) {
            for (EffectResource resource : EffectResource.values()) {
                if (way == resource.getDirection()) {
                    return resource;
                }
            }
            return null;
        }
    }

    /**
     * The segment is looked up when the task runs, so a task posted before the segments were
     * rebuilt acts on the new segment, and after clean() it does nothing.
     */
    public class ResetDotTask implements Runnable {
        private final int mPosition;
        private final FiveWay mWay;

        public ResetDotTask(final int position, final FiveWay way) {
            mPosition = position;
            mWay = way;
        }

        public void run() {
            final LineSegment line = getLineSegment(mWay);
            if (line != null) {
                line.resetDotAlpha(mPosition);
            }
        }
    }

    /**
     * Outer-trail counterpart of ResetDotTask; it finds a segment only for UP and DOWN.
     */
    public class ResetOutsideDotTask implements Runnable {
        private final int mPosition;
        private final FiveWay mWay;

        public ResetOutsideDotTask(final int position, final FiveWay way) {
            mPosition = position;
            mWay = way;
        }

        public void run() {
            final LineSegment line = getOutsideLineSegment(mWay);
            if (line != null) {
                line.resetDotAlpha(mPosition);
            }
        }
    }

    public SimpleLocusView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // The canvas has no target bitmap yet; drawLine draws nothing until onSizeChanged or
        // onAttachedToWindow sets one.
        mCanvasOffscreen = new Canvas();
    }

    /**
     * Linear search of the inner segments; returns null before the segments exist or when no
     * segment has that direction.
     */
    private LineSegment getLineSegment(final FiveWay way) {
        if (mLineSegments == null) {
            return null;
        }
        for (LineSegment segment : mLineSegments) {
            if (way == segment.getDirection()) {
                return segment;
            }
        }
        return null;
    }

    private LineSegment getOutsideLineSegment(final FiveWay way) {
        if (mOutsideLineSegments == null) {
            return null;
        }
        for (LineSegment segment : mOutsideLineSegments) {
            if (way == segment.getDirection()) {
                return segment;
            }
        }
        return null;
    }

    private void drawArrow(PointF position, final FiveWay way) {
        final Bitmap bitmap = EffectResource.getEffectResource(way).getBitmap(getResources());
        drawBitmap(bitmap, position);
    }

    private void drawDot(PointF position) {
        final Bitmap bitmap = EffectResource.DOT.getBitmap(getResources());
        drawBitmap(bitmap, position);
    }

    /**
     * Centers the bitmap on position and uses the paint alpha set by drawLineEffect; e.g. a 24x24
     * image at (100, 50) fills (88, 38)-(112, 62).
     */
    private void drawBitmap(final Bitmap bitmap, final PointF position) {
        if (bitmap == null || position == null) {
            return;
        }
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        mCanvasOffscreen.drawBitmap(bitmap,
                new Rect(0, 0, bitmapWidth, bitmapHeight),
                new RectF(position.x - bitmapWidth / 2f, position.y - bitmapHeight / 2f,
                        position.x + bitmapWidth / 2f, position.y + bitmapHeight / 2f),
                mPaint);
    }

    private void drawLine() {
        if (mBitmapOffscreen == null || mBitmapOffscreen.isRecycled()) {
            return;
        }
        if (mLineSegments == null || mOutsideLineSegments == null) {
            return;
        }
        // Each frame is redrawn from scratch on a cleared bitmap.
        mBitmapOffscreen.eraseColor(Color.TRANSPARENT);
        // The loop is index-major: every segment draws its dot for one index before the next
        // index, so higher indices, ending with the arrow, are painted on top.
        for (int i = 0; i < 20; i++) {
            for (LineSegment seg : mLineSegments) {
                if (seg != null && seg.hasMoreVisibleDot()) {
                    drawLineEffect(seg, i);
                }
            }
        }
        // Outer trails are drawn after the inner ones, so they lie over them.
        for (int i = 0; i < 40; i++) {
            for (LineSegment seg : mOutsideLineSegments) {
                if (seg != null && seg.hasMoreVisibleDot()) {
                    drawLineEffect(seg, i);
                }
            }
        }
    }

    private void drawLineEffect(final LineSegment segment, final int index) {
        final DotElement dot = segment.getDot(index);
        // Dots below this alpha are skipped, and their alpha is not advanced by updateAlpha.
        if (dot.getAlpha() < 0.04f) {
            return;
        }
        // Maps 0..1 to 0..255 with rounding; e.g. 0.5 gives 127.5 + 0.5 = 128, and 0.04 gives 10.2
        // + 0.5 = 10.7, which truncates to 10.
        final int alpha = (int) (dot.getAlpha() * 0xff + 0.5f);
        if (alpha <= 0) {
            return;
        }
        mPaint.setAlpha(alpha);
        // Dot count of the segment: 40 for outer trails, 20 for inner ones.
        final int finalDot = segment.isOutsideLineSegment() ? 40 : 20;
        // The last dot of a segment is drawn as an arrow
        if (index == finalDot - 1) {
            drawArrow(dot.getPosition(), segment.getDirection());
        } else {
            drawDot(dot.getPosition());
        }
        // Advances the dot's alpha only after it has been drawn, passing whether the segment
        // repeats.
        dot.updateAlpha(segment.isRepeating());
    }

    /**
     * Rebuilds every segment from the current size, discarding any animation in progress.
     */
    private void initLineSegments() {
        mLineSegments = new ArrayList<>();
        mLineSegments.add(new LineSegment(FiveWay.RIGHT, mWidth, mHeight));
        mLineSegments.add(new LineSegment(FiveWay.LEFT, mWidth, mHeight));
        mLineSegments.add(new LineSegment(FiveWay.UP, mWidth, mHeight));
        mLineSegments.add(new LineSegment(FiveWay.DOWN, mWidth, mHeight));
        mOutsideLineSegments = new ArrayList<>();
        mOutsideLineSegments.add(new LineSegment(FiveWay.UP, mWidth, mHeight, true));
        mOutsideLineSegments.add(new LineSegment(FiveWay.DOWN, mWidth, mHeight, true));
    }

    /**
     * Only the inner trails are started; outer trails play only through startOutsideFlick.
     */
    private void startFlickAnimation() {
        startFlick(FiveWay.RIGHT);
        startFlick(FiveWay.LEFT);
        startFlick(FiveWay.UP);
        startFlick(FiveWay.DOWN);
    }

    /**
     * After this, drawLine and onDraw return early until onSizeChanged builds new data, and
     * pending reset tasks find no segment.
     */
    public void clean() {
        if (mLineSegments != null) {
            mLineSegments.clear();
            mLineSegments = null;
        }
        if (mOutsideLineSegments != null) {
            mOutsideLineSegments.clear();
            mOutsideLineSegments = null;
        }
        if (mBitmapOffscreen != null) {
            mBitmapOffscreen.recycle();
            mBitmapOffscreen = null;
        }
    }

    /**
     * Only inner segments are searched; startRepeatFlick for the same way starts the repeat.
     */
    public void finishRepeatFlick(final FiveWay way) {
        final LineSegment flickLine = getLineSegment(way);
        if (flickLine != null) {
            flickLine.cancelRepeating();
        }
    }

    @Override
    public void onAttachedToWindow() {
        DevLog.d(TAG, "onAttachedToWindow()");
        // Detaching recycled the previous bitmap, so a new one is made here if a size is already
        // known; otherwise onSizeChanged creates it.
        if (0 < mWidth && 0 < mHeight) {
            mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvasOffscreen.setBitmap(mBitmapOffscreen);
        }
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        // Drops a pending frame first, so a detach followed by an attach does not start a second
        // loop.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
    }

    @Override
    public void onDetachedFromWindow() {
        DevLog.d(TAG, "onDetachedFromWindow()");
        mIsAttachedToWindow = false;
        // Frees the shared dot and arrow bitmaps; the frame loop stops at its next run because the
        // flag is now false.
        for (EffectResource resource : EffectResource.values()) {
            resource.clearBitmap();
        }
        // The field keeps the recycled bitmap; drawLine checks isRecycled and skips drawing.
        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // 画像の解放
        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }
        // Every positive size restarts the effect with a new bitmap, new segments and one flick in
        // each inner direction.
        if (0 < mWidth && 0 < mHeight) {
            // 必要なデータの作成
            mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvasOffscreen.setBitmap(mBitmapOffscreen);
            initLineSegments();
            startFlickAnimation();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Nothing is drawn, so the view stays transparent, until segments exist.
        if (mLineSegments == null || mOutsideLineSegments == null) {
            return;
        }
        // The whole offscreen frame is copied once if any inner or outer segment still shows a
        // dot; otherwise nothing is drawn.
        for (LineSegment segment : mLineSegments) {
            if (segment.hasMoreVisibleDot()) {
                canvas.drawBitmap(mBitmapOffscreen, 0, 0, null);
                return;
            }
        }
        for (LineSegment segment : mOutsideLineSegments) {
            if (segment.hasMoreVisibleDot()) {
                canvas.drawBitmap(mBitmapOffscreen, 0, 0, null);
                return;
            }
        }
    }

    @Override
    public void run() {
        // Drawing comes before the attach check, so one last frame is tried after detaching;
        // drawLine skips it because the bitmap is recycled.
        drawLine();
        invalidate();
        // The loop ends here after detaching; onAttachedToWindow starts it again.
        if (!mIsAttachedToWindow) {
            return;
        }
        mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
    }

    /**
     * Posts 20 tasks that reset dots 0..19 at 0, 15, ..., 285 ms, so the trail lights up from its
     * first dot toward the arrow.
     */
    public void startFlick(FiveWay fiveWay) {
        for (int i = 0; i < 20; i++) {
            final ResetDotTask task = new ResetDotTask(i, fiveWay);
            mHandler.postDelayed(task, DOT_EFFECT_INTERVAL * i);
        }
    }

    /**
     * Posts 40 tasks at 0, 8, ..., 312 ms; only UP and DOWN have an outer segment, so tasks for
     * any other way do nothing.
     */
    public void startOutsideFlick(final FiveWay way) {
        for (int i = 0; i < 40; i++) {
            final ResetOutsideDotTask task = new ResetOutsideDotTask(i, way);
            mHandler.postDelayed(task, OUTSIDE_DOT_EFFECT_INTERVAL * i);
        }
    }

    /**
     * Marks the inner segment as repeating, then plays a flick on it; a way with no inner segment,
     * such as ENTER, does nothing.
     */
    public void startRepeatFlick(final FiveWay way) {
        final LineSegment line = getLineSegment(way);
        if (line != null) {
            line.startRepeating();
            startFlick(way);
        }
    }
}
