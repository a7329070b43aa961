/*
 * Binds a list of card components to CardView items in a RecyclerView, pairing each card with an
 * inner view that is made on every bind and remembered by component id. Each card's state comes
 * from the map handed to layoutComponents, which must be called before views are created or bound.
 * A card with no state entry uses its initial size index, stays active and shows neither button. A
 * size or active change finds the card view for an id and animates it, and if the list was at the
 * top when the animation started, scrolls back to the first card during and after the resize.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardStateOperator;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardViewState;

/**
 * List Adapter for CardView.
 */
class CardViewListAdapter extends RecyclerView.Adapter<CardViewListAdapter.ViewHolder> {
    private static final String TAG = CardViewListAdapter.class.getSimpleName();

    /**
     * Wait before the final scroll to the top once a resize has ended.
     */
    private static final long ADJUST_SCROLL_DELAY_TIME_MILLIS = 50;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    private List<CardComponent> mComponents;
    private Map<String, CardViewState> mCardViewStates;
    /**
     * Inner view from the latest bind of each component id; a later bind for the same id replaces
     * the entry.
     */
    private Map<String, AbstractCardInnerView> mCustomerViews = new HashMap<String, AbstractCardInnerView>();
    private Context mContext;
    private CardContract.Presenter mPresenter;
    private CardStateOperator mCardStateOperator;
    private RecyclerView mRecyclerView;

    public CardViewListAdapter(Context context, List<CardComponent> components, RecyclerView recyclerView, CardStateOperator cardStateOperator) {
        mRecyclerView = recyclerView;
        mContext = context;
        mComponents = components;
        mCardStateOperator = cardStateOperator;
    }

    /**
     * Scrolls smoothly to the first card after the delay, but only when that card is laid out and
     * its top lies above the list's top edge (negative offset). Nothing happens if the card is off
     * screen or already aligned.
     */
    private void adjustScrollPosition(long delayMillis) {
        final View view = findVisibleChildViewForAdapterPosition(0);
        if (view == null) {
            DevLog.d(TAG, "CardAnimation adjustScrollPosition first card is NOT visible.");
            return;
        }
        int offset = view.getTop();
        DevLog.d(TAG, "CardAnimation adjustScrollPosition offset:" + offset);
        if (offset < 0) {
            final Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }, delayMillis);
        }
    }

    /**
     * Prefers the view that the RecyclerView holds for the position. Otherwise it falls back to
     * the card view remembered through the inner view, but only while that card view is still
     * bound to the same id, since card views are reused for other components.
     */
    private CardView findCardViewForAdapterPosition(int position) {
        CardView view = findVisibleChildViewForAdapterPosition(position);
        if (view != null) {
            return view;
        }
        String id = mComponents.get(position).getId();
        AbstractCardInnerView customerView = mCustomerViews.get(id);
        if (customerView != null && customerView.getCardView() != null
                && customerView.getCardView().getComponentId().equals(id)) {
            return customerView.getCardView();
        }
        return null;
    }

    /**
     * Returns the visible card view of the RecyclerView for the given position in the
     * data set, or null if it is not shown.
     *
     * @param position The data position of the requested view.
     */
    private CardView findVisibleChildViewForAdapterPosition(int position) {
        ViewHolder vh = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (vh != null) {
            return (CardView) vh.itemView;
        }
        return null;
    }

    private Context getContext() {
        return mContext;
    }

    private int getCount() {
        return mComponents.size();
    }

    private CardComponent getItem(int position) {
        return mComponents.get(position);
    }

    /**
     * Matches by id rather than by identity, and returns -1 when no component has the id.
     */
    private int getPosition(CardComponent component) {
        for (int i = 0; i < mComponents.size(); i++) {
            if (mComponents.get(i).getId().equals(component.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws IllegalArgumentException for an id that is not in the list, so callers must pass ids
     * of listed components.
     */
    private CardComponent idToCardComponent(String id) {
        for (int i = 0; i < getCount(); i++) {
            CardComponent component = getItem(i);
            if (component != null && id.equals(component.getId())) {
                return component;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * True only when the first card is laid out and its top is at or below the list's top edge;
     * false when it is scrolled off.
     */
    private boolean isScrollTop() {
        final View view = findVisibleChildViewForAdapterPosition(0);
        if (view == null) {
            return false;
        }
        int offset = view.getTop();
        boolean isScrollTop = 0 <= offset;
        DevLog.d(TAG, "CardAnimation offset:" + offset + " isScrollTop:" + isScrollTop);
        return isScrollTop;
    }

    /**
     * Shared by both public changes: it animates the card to the state's size and sets its alpha,
     * and does nothing if no view is found for the card.
     */
    private void updateCardActiveState(String id, CardViewState newState) {
        CardComponent changedComponent = idToCardComponent(id);
        int position = getPosition(changedComponent);
        CardView view = findCardViewForAdapterPosition(position);
        if (view != null) {
            // Collapse is offered unless the index is 0, and expand unless the index is the last
            // one; with an expand capability size of 3, index 2 hides expand and index 0 hides
            // collapse. Each button also needs its enable flag.
            view.changeCardSize(newState.getSize(),
                    newState.getIndex() != 0 && newState.isEnableCollapseButton(),
                    newState.getIndex() != (newState.getExpandCapabilitySize() - 1) && newState.isEnableExpandButton(),
                    new CardView.CardAnimationListener() {
                        // Captured at start, so every later frame uses the scroll state from
                        // before the card's height began to change.
                        private boolean isScrollTop = false;

                        @Override
                        public void start() {
                            isScrollTop = isScrollTop();
                            DevLog.d(TAG, "CardAnimationListener start id:" + id + " isScrollTop:" + isScrollTop);
                        }

                        @Override
                        public void update() {
                            DevLog.d(TAG, "CardAnimationListener update id:" + id + " isScrollTop:" + isScrollTop);
                            if (isScrollTop) {
                                // Each frame scrolls at once, keeping the first card in view while
                                // the height changes.
                                adjustScrollPosition(0);
                            }
                        }

                        @Override
                        public void end() {
                            DevLog.d(TAG, "CardAnimationListener end id:" + id + " isScrollTop:" + isScrollTop);
                            if (isScrollTop) {
                                // The final scroll is posted with a short delay, after the card's
                                // end callback has already set its exact height.
                                adjustScrollPosition(ADJUST_SCROLL_DELAY_TIME_MILLIS);
                            }
                        }

                        @Override
                        public void cancel() {
                            DevLog.d(TAG, "CardAnimation cancel id:" + id + " isScrollTop:" + isScrollTop);
                        }
                    });
            view.setActiveState(newState.isActive());
        }
    }

    /**
     * Change Active State of card corresponding to ID.
     */
    public void changeCardActiveState(String id, CardViewState newState) {
        updateCardActiveState(id, newState);
    }

    /**
     * Change size of card corresponding to ID.
     */
    public void changeCardSize(String id, CardViewState newState) {
        // Besides running the animation, tells the inner view its new size and its default size.
        updateCardActiveState(id, newState);

        AbstractCardInnerView customerView = mCustomerViews.get(id);
        if (customerView != null) {
            customerView.onResized(newState.getSize(), newState.getDefaultSize());
        }
    }


    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Layout Components.
     */
    public void layoutComponents(CardContract.Presenter presenter, Map<String, CardViewState> cardViewStates) {
        // Must be called before onCreateViewHolder, which hands mPresenter to each new card, and
        // before onBindViewHolder, which reads the state map.
        mPresenter = presenter;
        mCardViewStates = cardViewStates;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DevLog.d(TAG, "onBindViewHolder");
        CardView view = (CardView) holder.itemView;

        final CardComponent component = getItem(position);
        CardViewState state = mCardViewStates.get(component.getId());
        final AbstractCardInnerView customerView;
        // This id gets a BigHeaderCardView built directly, with no onResized call; every other id
        // gets an inner view from the factory.
        if ("internal_big_header_card".equals(component.getId())) {
            customerView = new BigHeaderCardView(mContext);
        } else {
            customerView = CardInnerViewFactory.loadInnerView(component.getId());
            if (state != null) {
                customerView.onResized(state.getSize(), state.getDefaultSize());
            } else {
                // With no state yet, the initial size index picks the size, which is passed as
                // both the current and the default size.
                int size = component.getCardSizeList().get(component.getInitSizeIndex());
                customerView.onResized(size, size);
            }
        }
        mCustomerViews.put(component.getId(), customerView);

        // Stops any resize left over from the card this view showed before, without running its
        // callbacks.
        view.initializeResizeAnimator();
        // Gives a fresh view match-parent width and wrap-content height, so that setCardHeight has
        // params to edit.
        if (null == view.getLayoutParams()) {
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Same button rules as updateCardActiveState; with no state both buttons are hidden and
        // the card is active.
        boolean canCollapse = (state != null) ? (state.getIndex() != 0 && state.isEnableCollapseButton()) : false;
        boolean canExpand = (state != null) ? (state.getIndex() != (state.getExpandCapabilitySize() - 1) && state.isEnableExpandButton()) : false;
        boolean isActive = (state != null) ? state.isActive() : true;
        view.setLayoutComponent(component, (state != null) ? state.getSize() : component.getCardSizeList().get(component.getInitSizeIndex()), canCollapse, canExpand, customerView, mCardStateOperator);
        view.setActiveState(isActive);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DevLog.d(TAG, "onCreateViewHolder");
        // Each view gets its presenter once, here, so a presenter passed to a later
        // layoutComponents reaches only views created after that call.
        CardView view = new CardView(getContext());
        view.setPresenter(mPresenter);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
}
