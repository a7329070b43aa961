/*
 * Draws a fading trail of dots behind a finger dragging on the free pad. Touch points become
 * LineSegments in a list capped at NUM_LINES; drawLine paints each still-visible one into an
 * offscreen bitmap and lowers its alpha, and onDraw copies that bitmap to the screen. While
 * attached, run() reposts itself every UPDATE_INTERVAL_MS so the trail keeps fading after the
 * finger stops. Both bitmaps are recycled on detach and recreated on attach, the offscreen one
 * also on every size change.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

/**
 * ドラッグ軌跡を描画するView
 */
public class FreePadLocusView extends View implements Runnable {

    /**
     * Once the list holds this many segments the oldest is dropped before a new one is added,
     * keeping the trail bounded.
     */
    private static final int NUM_LINES = 50;
    /**
     * About 30 frames per second for the fade animation.
     */
    private static final long UPDATE_INTERVAL_MS = 33;
    /**
     * Alpha multiplier per frame: a dot drawn at 1.0 falls below the 0.04 cutoff after 31 frames
     * (0.9^31 ≈ 0.038), about one second at 33 ms a frame.
     */
    private static final float ALPHA_GAIN = 0.9F;

    private Bitmap mBitmapParticle;
    private Bitmap mBitmapOffscreen;
    private final Canvas mCanvasOffscreen;

    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Half the particle bitmap size, used to centre each dot on its point.
     */
    private float mFw;
    private float mFh;

    /**
     * Bound to the looper of the creating thread, so run() executes on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private final List<LineSegment> mLines = new LinkedList<>();
    private final PointF mPointOld = new PointF();

    private final Paint mPaint = new Paint();

    /**
     * Set by drawLine when any segment was drawn; onDraw shows the offscreen bitmap only while it
     * is true.
     */
    boolean mHasMoreVisibleLine;
    private boolean mIsAttachedToWindow;

    public FreePadLocusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mCanvasOffscreen = new Canvas();


    }

    /**
     * Returns early unless the list is non-empty and both bitmaps exist unrecycled. Otherwise
     * clears the offscreen bitmap, draws every segment whose alpha is at least 0.04 and decays
     * that alpha; when no segment was visible the list is emptied.
     */
    private void drawLine() {
        if (mLines.size() <= 0 || mBitmapParticle == null || mBitmapParticle.isRecycled() || mBitmapOffscreen == null
            || mBitmapOffscreen.isRecycled()) {
            return;
        }

        mBitmapOffscreen.eraseColor(0);
        mHasMoreVisibleLine = false;

        for (int i = 0; i < mLines.size(); i++) {
            LineSegment segment = mLines.get(i);

            if (segment.mAlpha < 0.04F) {
                continue;
            }

            // 最後の1つが消えるまでは表示する。
            mHasMoreVisibleLine = true;

            // Rounds to the 0–255 range: alpha 0.9 gives 0.9*255+0.5 = 230.
            int alpha = (int)(segment.mAlpha * 255F + 0.5F);
            if (alpha <= 0) {
                continue;
            }
            mPaint.setAlpha(alpha);

            // Scales the whole particle into a box of its own size centred on the segment point.
            mCanvasOffscreen.drawBitmap(mBitmapParticle,
                new Rect(0, 0, mBitmapParticle.getWidth(), mBitmapParticle.getHeight()),
                new RectF(segment.mPointBegin.x - mFw, segment.mPointBegin.y - mFh, segment.mPointBegin.x + mFw,
                    segment.mPointBegin.y + mFh), mPaint);

            segment.mAlpha *= ALPHA_GAIN;
            // Snaps tiny values to zero.
            if (segment.mAlpha < 0.004F) {
                segment.mAlpha = 0;
            }
        }

        if (!mHasMoreVisibleLine) {
            mLines.clear();
        }
    }

    public void dispatchActionDown(final MotionEvent motion) {

        // A new touch starts a fresh trail from the down point.
        mLines.clear();
        mPointOld.set(motion.getX(), motion.getY());

    }

    /**
     * Adds no segment; it only trims the list to the cap and redraws the current trail.
     */
    public void dispatchActionUp() {
        if (mLines.size() >= NUM_LINES) {
            mLines.remove(0);
        }
        drawLine();
        invalidate();
    }

    /**
     * On MOVE the segment is placed at the previous point before that point moves to the current
     * one, so the trail lags one event behind the finger; UP adds the last recorded point. Returns
     * true for every event.
     */
    public boolean dispatchFreePadEvent(MotionEvent motion) {

        float x = motion.getX();
        float y = motion.getY();

        switch (motion.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLines.clear();
            mPointOld.set(x, y);
            break;
        case MotionEvent.ACTION_UP:
            if (mLines.size() >= NUM_LINES) {
                mLines.remove(0);
            }
            mLines.add(new LineSegment(mPointOld.x, mPointOld.y));
            drawLine();
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLines.size() >= NUM_LINES) {
                mLines.remove(0);
            }

            mLines.add(new LineSegment(mPointOld.x, mPointOld.y));

            mPointOld.set(x, y);

            drawLine();
            invalidate();
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        // The particle is decoded again when an earlier detach recycled it.
        if (mBitmapParticle == null || mBitmapParticle.isRecycled()) {
            mBitmapParticle =
                BitmapFactory.decodeResource(getResources(), ResourceUtil.getResourceId(R.attr.ic_remote_locus_dot));
            mFw = mBitmapParticle.getWidth() / 2F;
            mFh = mBitmapParticle.getHeight() / 2F;
        }

        // Recreates the offscreen bitmap recycled on detach, using the size kept from the last
        // onSizeChanged; before the first size change both are -1 and this is skipped.
        if (mWidth > 0 && mHeight > 0) {
            mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvasOffscreen.setBitmap(mBitmapOffscreen);
        }

        super.onAttachedToWindow();

        mIsAttachedToWindow = true;
        // Starts the fade loop that run() continues.
        mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
    }

    @Override
    public void onDetachedFromWindow() {
        mIsAttachedToWindow = false;
        // Stops the fade loop before the bitmaps are recycled.
        mHandler.removeCallbacks(this);

        if (mBitmapParticle != null && !mBitmapParticle.isRecycled()) {
            mBitmapParticle.recycle();
        }
        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mHasMoreVisibleLine) {
            canvas.drawBitmap(mBitmapOffscreen, 0, 0, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }

        // A zero width or height leaves only a recycled bitmap, so drawLine returns early until a
        // real size arrives.
        if (mWidth > 0 && mHeight > 0) {
            mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvasOffscreen.setBitmap(mBitmapOffscreen);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void run() {

        drawLine();
        invalidate();

        // Once detached the loop ends and the trail is dropped; otherwise the next frame is
        // scheduled.
        if (mIsAttachedToWindow == false) {
            mLines.clear();
        }
        else {
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    }

    /**
     * One trail dot: its position and current opacity, starting fully opaque.
     */
    public static class LineSegment {
        PointF mPointBegin;
        float mAlpha;

        public LineSegment(float x, float y) {
            this.mPointBegin = new PointF(x, y);
            this.mAlpha = 1.f;
        }
    }
}
