/*
 * A vertical strip that reports finger drags as pairs of y positions. A down event records the
 * start y, and each move with a changed y notifies the OnScrollBarMoveListener with the new and
 * the previous y before storing the new one. The same event also goes to the inflated background
 * image, whose pressed state follows the touch, and that image is hidden whenever the window is
 * not visible.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.draratro.vim.framework.platform.android.R;

public class ScrollBarView extends FrameLayout {

    private OnScrollBarMoveListener mListener;

    /**
     * Last reported y, or the down point; a drag from 40 to 52 and then staying at 52 yields the
     * single call (52, 40).
     */
    private int mOldY;

    private FrameLayout mSideBarImage;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ScrollBarView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param attrs        属性
     * @param defStyleAttr スタイル
     */
    public ScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 各種パラメータを初期化します
     *
     * @param context コンテキスト
     */
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.remote_scrollbar_layout, this, true);
        mSideBarImage = (FrameLayout)findViewById(R.id.remote_scroll_bar_bg_image);
    }

    /**
     * スクロールバーのドラッグ情報を受け取ります
     *
     * @param y 現在地
     */
    private void touchMove(int y) {
        // Moves without vertical change are dropped, so no zero-length report is sent.
        if (y == mOldY) {
            return;
        }

        if (mListener != null) {
            // The listener gets the current y first and the previous y second.
            mListener.onScrollBarMove(y, mOldY);
        }

        mOldY = y;
    }

    /**
     * スクロールバーのタッチを検知します
     *
     * @param y 現在地
     */
    private void touchStart(int y) {
        mOldY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        int y = (int)motion.getY();

        switch (motion.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStart(y);
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(y);
            break;
        default:
            break;
        }

        // Forwards the event so the image's own touch handling runs, then sets pressed to match
        // the gesture phase.
        if (mSideBarImage != null) {
            mSideBarImage.dispatchTouchEvent(motion);
            switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSideBarImage.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mSideBarImage.setPressed(false);
                break;
            }
        }
        // Consumes every event so moves and ups keep arriving after the down.
        return true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
        case VISIBLE:
            mSideBarImage.setVisibility(View.VISIBLE);
            break;
        case INVISIBLE:
        case GONE:
            mSideBarImage.setVisibility(View.INVISIBLE);
            setOnTouchListener(null);
            break;
        default:
            break;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * スクロールバーの移動量を伝えるリスナーを設定します
     *
     * @param listener リスナー
     */
    public void setListener(OnScrollBarMoveListener listener) {
        mListener = listener;
    }
}
