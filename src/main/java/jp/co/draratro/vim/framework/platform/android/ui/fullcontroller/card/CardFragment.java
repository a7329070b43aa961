/*
 * Tab fragment that shows a presenter's cards either as fixed views in a LinearLayout (the
 * FitScreen model) or in a RecyclerView driven by CardViewListAdapter. onAttach reads the model
 * type and page index from the arguments and asks a PresenterOwner host to bind a presenter.
 * onResume starts that presenter, and show then lays the cards out once per created view. onPause
 * saves the RecyclerView's first visible position and pixel offset through the presenter so the
 * scroll can be restored. When the collapsible toolbar is supported, the RecyclerView belongs to
 * the activity rather than to this fragment's layout, so lookups and bottom padding go there.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.FullControllerUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.TabItemViewFragment;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardStateOperator;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardUIModel;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardViewState;

/**
 * Card fragment class.
 *
 * Handles communication to presenter and the event of Android activity
 * Contains RecyclerView and CardViewListAdapter classes
 */
public class CardFragment extends TabItemViewFragment implements CardContract.View {
    /**
     * Argument key that TabItemViewFragmentFactory fills with a CardUIModel type string; only a
     * match with FitScreen changes the layout, and any other value or no value selects the list
     * layout.
     */
    public static final String CARD_UI_MODEL = "card_ui_model";

    private static final String TAG = "CardFragment";
    private CardViewListAdapter mListAdapter;
    private CardContract.Presenter mPresenter;
    private String mCardUIModel;
    private View mRootView;
    /**
     * Set by onCreateView and cleared by the first show, so repeated show calls for one view lay
     * cards out only once.
     */
    private boolean mIsOnCreateViewPassed = false;

    private View getFitScreenComponentView(final CardComponent cardComponent, final CardViewState cardViewState,
            CardStateOperator operator, final boolean isLastCard) {
        // Each fit-screen card is built directly rather than recycled, and its inner view comes
        // from CardInnerViewFactory, which must already have been given an adapter.
        CardView cardView = new CardView(getContext());
        AbstractCardInnerView innerView = CardInnerViewFactory.loadInnerView(cardComponent.getId());
        // Layout params are chosen here only when the new CardView has none yet.
        if (cardView.getLayoutParams() == null) {
            // For the last card, the bottom margin in card_root's own layout params is set to 0 in
            // place, so no gap is left under the final card.
            if (isLastCard) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) cardView.findViewById(R.id.card_root).getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
                cardView.setLayoutParams(layoutParams);
            }
            // A positive size wraps the content, while a size of 0 or less gets weight 1, so such
            // cards share whatever height the container has left. For example, two cards of size 0
            // each take half of the remaining space.
            if (cardViewState.getSize() > 0) {
                cardView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            } else {
                cardView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                ));
            }
        }
        cardView.setPresenter(mPresenter);
        cardView.setLayoutComponent(cardComponent, cardViewState.getSize(), false, false, innerView, operator);

        return cardView;
    }

    /**
     * Returns null when there is no activity or it is finishing. In the FitScreen layout the
     * fragment's container is a LinearLayout, so without the collapsible toolbar the instanceof
     * check also yields null there.
     */
    private RecyclerView getRecyclerView() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (FullControllerUtil.isCollapsibleToolBarSupported()) {

                return (RecyclerView) getActivity().findViewById(R.id.dashboard_card_ui_container);
            } else if (mRootView != null && mRootView.findViewById(
                    R.id.card_ui_container_view) instanceof RecyclerView) {

                return (RecyclerView) mRootView.findViewById(R.id.card_ui_container_view);
            }
        }

        return null;
    }

    /**
     * The offset is the item's top minus the card bottom margin, so restoring it puts the card
     * back where it was; for example, a top of 40 px with a 16 px margin gives 24. The result is 0
     * when the list is empty or the item is not laid out.
     */
    private int getScrollOffset(final int scrollItemPosition) {
        int offset = 0;
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            CardViewListAdapter.ViewHolder viewHolder =
                    (CardViewListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(
                            scrollItemPosition);
            if (viewHolder != null && viewHolder.itemView != null) {
                int marginHeight = getResources().getDimensionPixelSize(R.dimen.ui_card_margin_bottom);
                offset = viewHolder.itemView.getTop() - marginHeight;
            }
        }
        return offset;
    }

    @Override
    public void changeCardActiveState(Map<String, CardViewState> viewStates) {
        // Each new state is forwarded to the list adapter by component ID; the adapter is the one
        // created by the latest show.
        for (Map.Entry<String, CardViewState> entry : viewStates.entrySet()) {
            mListAdapter.changeCardActiveState(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void changeCardSize(final Map<String, CardViewState> viewStates) {
        for (Map.Entry<String, CardViewState> entry : viewStates.entrySet()) {
            mListAdapter.changeCardSize(entry.getKey(), entry.getValue());
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Arguments are read only when the host is a PresenterOwner; otherwise mCardUIModel stays
        // null and onCreateView uses the list layout.
        if (context instanceof PresenterOwner) {
            int pageId = getArguments().getInt("fullcontroller.tab.index");
            mCardUIModel = getArguments().getString(CARD_UI_MODEL);
            PresenterOwner owner = (PresenterOwner) context;
            owner.bindToPresenter(this, pageId);
        }
    }

    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // The layout chosen here must match the branch in show, which casts the FitScreen
        // container to LinearLayout.
        if (TextUtils.equals(mCardUIModel, CardUIModel.FitScreen.getModelType())) {
            mRootView = inflater.inflate(R.layout.fragment_card_ui_fitscreen, container, false);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_card_ui, container, false);
        }
        mIsOnCreateViewPassed = true;
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // onResume and onPause dereference mPresenter, so they rely on a presenter being bound
        // between onAttach and this point.
        mPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The first visible adapter position and its offset are handed to the presenter so
            // they can be passed back to show later.
            int firstItemPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int offset = getScrollOffset(firstItemPosition);

            DevLog.d(TAG, "onPause firstItemPosition:" + firstItemPosition + " offset:" + offset);

            mPresenter.saveScrollPosition(firstItemPosition, offset);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is started on every resume; show ignores repeated calls until a new view
        // is created.
        mPresenter.start();
    }

    @Override
    public void setPresenter(final CardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(final CardInformation cardInformation,
            int scrollItemPosition, int offset, CardStateOperator operator) {
        if (!mIsOnCreateViewPassed) {
            // Cards are laid out only once per created view
            return;
        }
        mIsOnCreateViewPassed = false;

        DevLog.d(TAG, "show scrollItemPosition:" + scrollItemPosition + " offset:" + offset);

        if (TextUtils.equals(mCardUIModel, CardUIModel.FitScreen.getModelType())) {
            LinearLayout containerView = (LinearLayout) mRootView.findViewById(R.id.card_ui_container_view);
            // Clear the existing card views before adding the new set
            containerView.removeAllViews();
            for (int i = 0; i < cardInformation.getComponents().size(); i++) {
                CardComponent component = cardInformation.getComponents().get(i);
                containerView.addView(getFitScreenComponentView(
                        component,
                        cardInformation.getCardViewState().get(component.getId()),
                        operator,
                        i == (cardInformation.getComponents().size() - 1)));
            }
        } else {
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                // A new adapter replaces any earlier one on each layout, and it is filled with the
                // presenter and per-card states before being attached.
                mListAdapter = new CardViewListAdapter(
                        getContext(),
                        cardInformation.getComponents(),
                        recyclerView,
                        operator);
                mListAdapter.layoutComponents(mPresenter, cardInformation.getCardViewState());

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mListAdapter);

                // Restores the saved position, shifted by the offset computed in getScrollOffset.
                layoutManager.scrollToPositionWithOffset(scrollItemPosition, offset);
            }
        }
    }

    @Override
    public void updateMargin(int margin) {
        // The superclass pads this fragment's root view; with the collapsible toolbar the
        // RecyclerView sits in the activity, so it needs the same bottom padding on its own.
        super.updateMargin(margin);

        if (FullControllerUtil.isCollapsibleToolBarSupported() && getRecyclerView() != null) {
            // The padding is posted to run on a later loop pass, and the RecyclerView is looked up
            // again at that point because it may be gone by then.
            Handler handler = new Handler(Looper.myLooper());
            // Apply the padding on the next loop of the current looper
            handler.post(new Runnable() {

                @Override
                public void run() {
                    View contentView = getRecyclerView();
                    if (contentView == null) {
                        return;
                    }
                    contentView.setPaddingRelative(contentView.getPaddingStart(), contentView.getPaddingTop(),
                            contentView.getPaddingEnd(), margin);
                }
            });
        }
    }

    /**
     * Interface implemented to allow communication with the presenter
     */
    public interface PresenterOwner {
        /**
         * Provide a Presenter for the Activity to handle View interactions
         *
         * @param view The Activity to be used
         * @param pageId The unique ID for the page being created
         */
        void bindToPresenter(CardContract.View view, int pageId);
    }
}
