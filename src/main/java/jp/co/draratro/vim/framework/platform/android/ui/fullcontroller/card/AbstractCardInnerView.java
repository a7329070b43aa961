/*
 * Base frame for a card's inner content that sends card state requests, tagged with this view's
 * component ID, to a shared CardStateOperator. The constructor reads the theme's selectable item
 * background and installs a default click listener that asks for the card to be expanded.
 * onResized then switches between that collapsed behaviour (themed background, tap to expand) and
 * the expanded behaviour (no background, not clickable). The operator, component ID and CardView
 * are supplied through setters after construction, and until an operator is set every request
 * method returns without doing anything.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardStateOperator;

/**
 * Abstract class for card inner views operating card
 */
public abstract class AbstractCardInnerView extends FrameLayout {

    protected static final int MINIMUM_CARD_SIZE = 56;

    private CardStateOperator mCardStateOperator;
    private String mComponentId;
    private View.OnClickListener mDefaultOnClickListener;
    private int mDefaultBackgroundResId;

    private CardView mCardView;

    public AbstractCardInnerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AbstractCardInnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractCardInnerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The styled array holds a single attribute, so index 0 below refers to
        // selectableItemBackground and -1 is returned when the theme has none; the array is
        // recycled only after it has been read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                new int[] {
                        android.R.attr.selectableItemBackground
                });
        setDefaultBackgroundResId(typedArray.getResourceId(0, -1));
        typedArray.recycle();

        // A tap on a collapsed card asks the operator to expand this card; this does nothing while
        // no operator has been set.
        setDefaultOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestExpandCardView();
            }
        });
    }

    public CardStateOperator getCardStateOperator() {
        return mCardStateOperator;
    }

    public CardView getCardView() {
        return mCardView;
    }

    public abstract String getCardViewLabel();

    /**
     * Called when the card view has been resized.
     *
     * @param currentSize new size
     * @param defaultSize the card's first and smallest size
     */
    public void onResized(final int currentSize, final int defaultSize) {
        // A size equal to the default means the card is at its first, smallest size, so the whole
        // frame becomes a tap-to-expand target; any other size removes that behaviour. For
        // example, 56 and 56 selects the collapsed handlers, and 120 and 56 selects the expanded
        // ones.
        if (currentSize == defaultSize) {
            setCollapsedClickEvent();
        } else {
            setExpandedClickEvent();
        }
    }

    /**
     * Each request passes mComponentId so the operator can tell which card is asking; the
     * component ID must be set before these calls have a meaningful target.
     */
    public void requestActiveCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestActiveCardView(mComponentId);
    }

    public void requestCollapseCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestCollapseCardView(mComponentId);
    }

    public void requestExpandCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestExpandCardView(mComponentId);
    }

    public void requestHideCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestHideCardView(mComponentId);
    }

    public void requestInactiveCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestInactiveCardView(mComponentId);
    }

    public void requestOpenPopup() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestOpenPopup(mComponentId);
    }

    public void requestShowCardView() {
        if (mCardStateOperator == null) {
            return;
        }

        mCardStateOperator.requestShowCardView(mComponentId);
    }

    public void setCardStateOperator(CardStateOperator cardStateOperator) {
        mCardStateOperator = cardStateOperator;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }


    public void setCollapsedClickEvent() {
        // Reapplies the background resolved in init and the current default listener, which a
        // subclass may replace beforehand through setDefaultOnClickListener.
        setBackgroundResource(mDefaultBackgroundResId);
        setOnClickListener(mDefaultOnClickListener);
        setClickable(true);
    }

    public void setComponentId(String componentId) {
        mComponentId = componentId;
    }

    public void setDefaultBackgroundResId(int defaultBackgroundResId) {
        mDefaultBackgroundResId = defaultBackgroundResId;
    }

    public void setDefaultOnClickListener(final OnClickListener defaultOnClickListener) {
        mDefaultOnClickListener = defaultOnClickListener;
    }

    public void setExpandedClickEvent() {
        // With the background, listener and clickability removed, the frame itself no longer
        // reacts to taps while the card is expanded.
        setBackground(null);
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * The label lives on the enclosing CardView, so calls made before setCardView are ignored.
     */
    public void updateCardViewLabel(final String value) {
        if (mCardView == null) {
            return;
        }

        mCardView.setCardLabel(value);
    }
}
