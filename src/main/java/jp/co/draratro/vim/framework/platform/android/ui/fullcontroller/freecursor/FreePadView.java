/*
 * A touch pad that turns finger drags and taps into listener calls and shows a trail for them.
 * Every touch event goes to a GestureDetector, whose scroll and single-tap callbacks notify the
 * OnFreeCursorMoveListener and feed the event to the FreePadLocusView inflated inside this layout.
 * onTouchEvent itself also passes down and up events to the locus view.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.co.draratro.vim.framework.platform.android.R;

public class FreePadView extends FrameLayout implements GestureDetector.OnGestureListener {

    private GestureDetector mGestureDetector;

    private OnFreeCursorMoveListener mListener;

    private FreePadLocusView mLocusView;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public FreePadView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public FreePadView(Context context, AttributeSet attrs) {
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
    public FreePadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int oldX = (int)e2.getX();
        int oldY = (int)e2.getY();

        int newX = (int)(oldX + distanceX);
        int newY = (int)(oldY + distanceY);

        if (mListener != null) {
            mListener.onFreeCursorMove(oldX, oldY, newX, newY);
        }

        onDragLocus(e2);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mListener != null) {
            mListener.onClick();
        }
        onDragLocus(e);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motion) {
        // The detector sees every event first, so its callbacks run before the locus handling
        // below.
        mGestureDetector.onTouchEvent(motion);

        if (motion.getAction() == MotionEvent.ACTION_UP) {
            mLocusView.dispatchActionUp();
            // タッチUPイベントもローカスビューに渡す
            onDragLocus(motion);
        }
        else if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            mLocusView.dispatchActionDown(motion);
        }
        else if (motion.getAction() == MotionEvent.ACTION_MOVE) {
            // Keeps the parent from taking over the drag as its own scroll, so moves keep reaching
            // this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * ドラッグ軌跡を描画します
     *
     * @param motion ジェスチャーMotionEvent
     * @return 成功:true
     */
    private boolean onDragLocus(MotionEvent motion) {
        return mLocusView.dispatchFreePadEvent(motion);
    }

    /**
     * 各種パラメータを初期化します
     *
     * @param context コンテキスト
     */
    private void initialize(Context context) {
        // Attaches the layout to this view; it must contain the locus view under the id looked up
        // below.
        LayoutInflater.from(context).inflate(R.layout.remote_freepad_layout_zone, this, true);
        mGestureDetector = new GestureDetector(getContext(), this);

        mLocusView = (FreePadLocusView)findViewById(R.id.freepad_layout_zone_locus_view);
    }

    /**
     * ジェスチャー操作からフリーカーソルの移動量を伝えるリスナーを設定します
     *
     * @param listener リスナー
     */
    public void setListener(OnFreeCursorMoveListener listener) {
        mListener = listener;
    }
}
