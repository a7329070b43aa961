/*
 * Turns raw touch events into D-pad gestures for a listener. An Android GestureDetector reports
 * flings, scrolls and taps back to this class, which sorts them by direction and by vertical band.
 * The view is split from top to bottom into a top button band, the D-pad band and a bottom button
 * band. Flings that start in an outer band go to onOutSideFlick, while taps and drag starts there
 * are dropped. mSelectedKey and mIsHoldingKey carry one gesture's state from ACTION_DOWN through
 * the scroll callbacks to ACTION_UP or ACTION_CANCEL, which ends an open drag.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote.SimpleRemoteConfig.FiveWay;

class SimpleRemoteDetector implements GestureDetector.OnGestureListener {
    /**
     * Number of scroll callbacks in another direction that a drag tolerates before it is ended and
     * restarted in the new direction.
     */
    private static final int DRAG_DIRECTION_CHANGE_NUM = 5;
    private final OnGestureListener mGestureListener;
    private GestureDetector mDetector;
    /**
     * Band heights in the units of MotionEvent.getY, stacked from the top by
     * isDpadOutSidePosition; top and bottom stay 0 until setDpadAreaHeight is called.
     */
    private int mDpadAreaHeight;
    private int mTopButtonAreaHeight;
    private int mBottomButtonAreaHeight;
    private FiveWay mSelectedKey;
    private int mDragDirectionChangeCount;
    private boolean mIsHoldingKey;

    public interface OnGestureListener {

        /**
         * 強めのD-Pad方向へのフリックを検出
         *
         * @param way {@link FiveWay}
         */
        void onFlick(FiveWay way);

        /**
         * サイド強めのD-Pad方向へのフリックを検出
         *
         * @param way {@link FiveWay}
         */
        void onOutSideFlick(FiveWay way);

        /**
         * 弱めのD-Pad方向へのドラッグを検出
         *
         * @param way {@link FiveWay}
         */
        void onDragStart(FiveWay way);

        /**
         * 弱めのD-Pad方向への繰り返しドラッグを検出
         *
         * @param way {@link FiveWay}
         */
        void onDragRepeat(FiveWay way);

        /**
         * 弱めのD-Pad方向へのドラッグ終了
         *
         * @param way {@link FiveWay}
         */
        void onDragEnd(FiveWay way);

        /**
         * D-Padのタップ中心付近をタップしたタイミングで検出（＝決定命令）
         *
         * @param x タッチされたx座標
         * @param y タッチされたy座標
         */
        void onTap(float x, float y);
    }

    /**
     * Example with top 100, D-pad 400 and bottom 100: y 50 and y 550 are outside, while y 100, 300
     * and 500 are inside; y below 0 or above 600 also counts as inside.
     */
    private boolean isDpadOutSidePosition(float areaTouchY) {
        final boolean inTopArea =
                0.0f <= areaTouchY && areaTouchY < mTopButtonAreaHeight;

        final boolean inBottomArea =
                mTopButtonAreaHeight + mDpadAreaHeight < areaTouchY
                        && areaTouchY <= mTopButtonAreaHeight + mDpadAreaHeight
                        + mBottomButtonAreaHeight;
        return inTopArea || inBottomArea;
    }

    private boolean onSideTouchEvent(final FiveWay touchKey, final MotionEvent event) {
        // The detector runs first, so onSingleTapUp and onFling for an ACTION_UP still see
        // mSelectedKey before the switch below clears it.
        try {
            mDetector.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // A rejected event is reported as unhandled and leaves the gesture state unchanged.
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with ENTER as its key, because onTouchEvent passes ENTER;
                // onScroll replaces it with a direction.
                mSelectedKey = touchKey;
                mDragDirectionChangeCount = 0;
                break;

            case MotionEvent.ACTION_UP:
                if (mIsHoldingKey) {
                    mGestureListener.onDragEnd(mSelectedKey);
                    mIsHoldingKey = false;
                }
                mSelectedKey = null;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mIsHoldingKey) {
                    mGestureListener.onDragEnd(mSelectedKey);
                    mIsHoldingKey = false;
                }
                mSelectedKey = null;
                break;
            // Other actions, such as secondary pointers, are reported as unhandled.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The direction runs from the gesture's first point to its last; the velocities are not
        // used.
        FiveWay direction = SimpleRemoteConfig.computeDirection(e2.getX() - e1.getX(),
                e2.getY() - e1.getY());
        // The band is chosen by where the fling began.
        if (isDpadOutSidePosition(e1.getY())) {
            mGestureListener.onOutSideFlick(direction);
        } else {
            mGestureListener.onFlick(direction);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // A tap is reported only while a gesture is open, its key is still ENTER and it lies
        // inside the D-pad band; true is returned even when no tap is reported.
        if (mSelectedKey == null) {
            return false;
        }
        if (mSelectedKey == FiveWay.ENTER) {
            if (!isDpadOutSidePosition(ev.getY())) {
                mGestureListener.onTap(ev.getX(), ev.getY());
            }
        }
        return true;
    }

    public boolean onTouchEvent(final MotionEvent event) {
        return onSideTouchEvent(FiveWay.ENTER, event);
    }

    /**
     * Top and bottom heights stay 0 until setDpadAreaHeight, so until then no position counts as
     * outside.
     */
    public SimpleRemoteDetector(final Context context, final int dpadAreaHeight,
            final OnGestureListener listener) {
        mDpadAreaHeight = dpadAreaHeight;
        mGestureListener = listener;
        mDetector = new GestureDetector(context, this);
    }

    public void setDpadAreaHeight(final int dpadHeight, final int topButtonAreaHeight,
            final int bottomButtonAreaHeight) {
        mDpadAreaHeight = dpadHeight;
        mTopButtonAreaHeight = topButtonAreaHeight;
        mBottomButtonAreaHeight = bottomButtonAreaHeight;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The direction of the whole drag so far, measured from the down point, not of the last
        // step.
        FiveWay way = SimpleRemoteConfig.computeDirection(e2.getX() - e1.getX(),
                e2.getY() - e1.getY());
        if (mIsHoldingKey) {
            // Same direction: report a repeat and keep the drag open.
            if (way == mSelectedKey) {
                mGestureListener.onDragRepeat(mSelectedKey);
                return false;
            } else if (mDragDirectionChangeCount < DRAG_DIRECTION_CHANGE_NUM) {
                // a few time accept other drag way.
                mDragDirectionChangeCount++;
                return false;
            } else {
                // Matching events do not reset the count, so mismatches add up over the whole
                // drag; when a mismatch arrives with the count already at 5, the drag ends and
                // restarts in the new direction.
                mDragDirectionChangeCount = 0;
                mGestureListener.onDragEnd(mSelectedKey);
            }
        } else {
            // The first scroll of a gesture opens a drag.
            mIsHoldingKey = true;
        }
        mSelectedKey = way;
        // onDragStart is reported only when the gesture began inside the D-pad band.
        if (!isDpadOutSidePosition(e1.getY())) {
            mGestureListener.onDragStart(mSelectedKey);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
