/*
 * Shows one card: a title, a label, collapse and expand buttons wired to a presenter, and a frame
 * that hosts an inner view supplied by the caller. A card's height is a size level times a base
 * dimension, plus a bottom margin. setLayoutComponent applies that height at once. changeCardSize
 * animates from the current height through HeightEvaluator, which writes each interpolated value
 * into the layout params, and then snaps to the exact target. A level of zero hides the card
 * unless the card has a layout weight, and CardAnimationListener reports the start, frames, end
 * and cancel of each resize to the caller.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardStateOperator;

/**
 * A view of card.
 */
public class CardView extends LinearLayout {
    /**
     * Alpha that setActiveState applies to an inactive card; an active card uses full opacity.
     */
    private static final float DISABLED_CARD_ALPHA = 0.38f;

    /**
     * Length of each resize animation in milliseconds.
     */
    private static final long RESIZE_ANIMATION_DURATION = 200;
    private static final String TAG = CardView.class.getSimpleName();

    /**
     * Component id of the bound card; it is sent to the presenter on button clicks and read back
     * through getComponentId.
     */
    private String mId;
    private TextView mCardTitle;
    private ImageButton mCollapseBtn;
    private ImageButton mExpandBtn;
    private TextView mCardLabel;
    private Context mContext;
    private FrameLayout mInnerView;
    /**
     * Receives collapse and expand requests, so it must be set through setPresenter before either
     * button is clicked.
     */
    private CardContract.Presenter mPresenter;
    /**
     * Animator of the resize in progress, kept so that a later resize or initializeResizeAnimator
     * can stop it.
     */
    private ValueAnimator mResizeAnimator;


    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     * This is called when a view is being constructed from an XML file,
     * supplying attributes that were specified in the XML file.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * Multiplies the base card height by the level and truncates the result to int. getDimension
     * returns pixels, so level 3 with a 100 px base gives 300, and level 0 gives 0.
     */
    private int convertSizeLevelToPixel(int sizeLevel) {
        float baseHeightDp = getResources().getDimension(R.dimen.ui_card_height_dp);
        return (int) (baseHeightDp * sizeLevel);
    }

    /**
     * True only for LinearLayout params whose weight is above zero; setCardHeight leaves such
     * cards untouched at level zero.
     */
    private boolean hasLayoutWeight(ViewGroup.LayoutParams lp) {
        return lp instanceof LinearLayout.LayoutParams
                    && 0.0f < ((LinearLayout.LayoutParams) lp).weight;
    }

    /**
     * Inflates the card layout into this view and caches its children. The button listeners read
     * mId and mPresenter at click time, so both may be set after this runs.
     */
    private void init(Context context) {
        // Load layout of view
        inflate(context, R.layout.card_view, this);

        mInnerView = (FrameLayout)findViewById(R.id.inner_view);

        mCollapseBtn = (ImageButton)findViewById(R.id.collapse_btn);
        mCollapseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.requestCollapseCardView(mId);
            }
        });

        mExpandBtn = (ImageButton)findViewById(R.id.expand_btn);
        mExpandBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.requestExpandCardView(mId);
            }
        });

        mCardTitle = (TextView)findViewById(R.id.card_title);
        mCardLabel = (TextView)findViewById(R.id.card_label);
    }

    /**
     * Applies the final height without animation: level 2 with a 100 px base and an 8 px margin
     * sets 208 px and makes the card visible. At level zero a weighted card keeps its height and
     * visibility, while any other card becomes one pixel tall and GONE. Missing params are
     * replaced with match-parent, wrap-content ones before the height is written.
     */
    private void setCardHeight(int sizeLevel) {
        int height = convertSizeLevelToPixel(sizeLevel);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int margin = getResources().getDimensionPixelSize(R.dimen.ui_card_margin_bottom);
        if (sizeLevel > 0) {
            lp.height = height + margin;
            setVisibility(VISIBLE);
        } else {
            // setHeight with 1, because can not adjust remaining height to 0.
            if (!hasLayoutWeight(lp)) {
                lp.height = 1;
                setVisibility(GONE);
            }
        }
        setLayoutParams(lp);
    }

    /**
     * Change size of card with animation.
     * @param nextState
     * @param isShowCollapseBtn
     * @param isShowExpandBtn
     * @param listener
     */
    public void changeCardSize(int nextState, boolean isShowCollapseBtn, boolean isShowExpandBtn,
                               final CardAnimationListener listener) {
        // At level zero the target is 1 px rather than a height plus margin, which matches the
        // one-pixel height that setCardHeight uses.
        final int newHeight = convertSizeLevelToPixel(nextState);
        final int margin = newHeight > 0 ? getResources().getDimensionPixelSize(R.dimen.ui_card_margin_bottom) : 1;
        // Ending a running resize runs its end callback, which snaps the card to the earlier
        // target and notifies that listener before the new animation reads getHeight.
        if (mResizeAnimator != null && mResizeAnimator.isRunning()) {
            mResizeAnimator.end();
        }
        // Animates from the current drawn height to the target; HeightEvaluator writes each
        // frame's value into the layout params.
        mResizeAnimator = ValueAnimator.ofObject(new HeightEvaluator(this), getHeight(), newHeight + margin);
        mResizeAnimator.setDuration(RESIZE_ANIMATION_DURATION);
        mResizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Button visibility changes when the animation starts, not when it ends.
                if (isShowCollapseBtn) {
                    mCollapseBtn.setVisibility(VISIBLE);
                } else {
                    mCollapseBtn.setVisibility(GONE);
                }
                if (isShowExpandBtn) {
                    mExpandBtn.setVisibility(VISIBLE);
                } else {
                    mExpandBtn.setVisibility(GONE);
                }

                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Both cancel and end finish with setCardHeight, so the final height, margin and
                // visibility are exact wherever the interpolation stopped.
                setCardHeight(nextState);
                if (listener != null) {
                    listener.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setCardHeight(nextState);
                if (listener != null) {
                    listener.end();
                }
            }
        });
        mResizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frames are forwarded to the listener only while this animator is running.
                if (mResizeAnimator.isRunning()) {
                    if (listener != null) {
                        listener.update();
                    }
                }
            }
        });
        mResizeAnimator.start();
    }

    public String getComponentId() {
        return mId;
    }

    /**
     * Drops the listeners before ending, so the old resize's end callback neither resizes this
     * view nor notifies its listener. The adapter calls this before rebinding the view.
     */
    public void initializeResizeAnimator() {
        Animator animator = mResizeAnimator;
        if (animator == null) {
            return;
        }
        animator.removeAllListeners();
        mResizeAnimator.removeAllUpdateListeners();
        mResizeAnimator.end();
        mResizeAnimator = null;
    }

    public void setActiveState(boolean active) {
        if (active) {
            setAlpha(1.0f);
        } else {
            setAlpha(DISABLED_CARD_ALPHA);
        }
    }

    /**
     * Set the label of card.
     */
    public void setCardLabel(String label) {
        mCardLabel.setText(label);
    }

    public void setLayoutComponent(
            CardComponent component, int sizeLevel,
            boolean canCollapse, boolean canExpand,
            AbstractCardInnerView customerView,
            CardStateOperator cardStateOperator) {
        mId = component.getId();
        // The component is cast to AndroidCardComponent, so other CardComponent types fail here. A
        // title resource of 0 means no title and clears the text.
        int cardTitleRes = ((AndroidCardComponent) component).getCardTitleRes();
        if (cardTitleRes != 0) {
            mCardTitle.setText(cardTitleRes);
        } else {
            mCardTitle.setText("");
        }
        mCardLabel.setText(customerView.getCardViewLabel());

        customerView.setCardView(this);
        customerView.setCardStateOperator(cardStateOperator);

        // Detaches the inner view from any earlier parent before adding it, because a view can
        // have only one parent.
        final ViewGroup parent = (ViewGroup)customerView.getParent();
        if (parent != null) {
            parent.removeView(customerView);
        }
        mInnerView.removeAllViews();
        mInnerView.addView(customerView);

        mCollapseBtn.setVisibility(canCollapse ? View.VISIBLE : View.GONE);
        mExpandBtn.setVisibility(canExpand ? View.VISIBLE : View.GONE);

        // Sets the height without animation, so binding a card never animates it.
        setCardHeight(sizeLevel);

        setShadowHeight();
    }

    public void setPresenter (CardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setShadowHeight() {
    }

    /**
     * Int evaluator with a side effect: every computed value is also written as the view's layout
     * height, so the animator itself drives the resize. The view must already have layout params.
     */
    public static class HeightEvaluator extends IntEvaluator {
        private View mView;

        private HeightEvaluator(View v) {
            mView = v;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            Integer result = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams lp = mView.getLayoutParams();
            lp.height = result;
            mView.setLayoutParams(lp);
            return result;
        }
    }

    /**
     * Listener for animation of change size.
     */
    public interface CardAnimationListener {
        void start();
        void update();
        void end();
        void cancel();
    }
}
