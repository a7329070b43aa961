/*
 * Drives the card list: it asks the adapter for components, keeps one CardViewState per card id,
 * and tells the view what to show or resize. The constructor either restores the scroll position,
 * last card information and operator from a CardTabSavedState or starts empty. It then points the
 * operator back at this presenter so view-side calls reach it. After start loads the layout, the
 * request methods change stored CardViewState objects in place and push only the changed ones to
 * the view, and saveScrollPosition hands a new saved state to the listener.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemOnSaveStateListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemSavedState;

/**
 * The <code>CardPresenter</code> is class to serve cards view within clients.
 */
public class CardPresenter implements CardContract.Presenter {

    private static final String TAG = CardPresenter.class.getSimpleName();

    private AnalyticsWrapper mAnalyticsWrapper;
    private CardAdapter mAdapter;
    private CardInformation mCardInfo;
    /**
     * Keyed by card id. The same map object is attached to the CardInformation given to the view,
     * so changes made in place are visible through both.
     */
    private Map<String, CardViewState> mCardViewState = new HashMap<>();
    private List<Device> mDevices;
    private String mLogScreenName;
    private int mLastScrollItemIndex;
    private int mLastScrollOffset;
    private TabItemOnSaveStateListener mTabItemOnSaveStateListener;
    private CardContract.View mView;
    private CardStateOperator mCardStateOperator;

    /**
     * Init presenter of cards view.
     *
     * @param devices device list
     * @param view    CardContact.View interface
     * @param adapter CardAdapter for creating card view
     * @param analytics AnalyticsWrapper for sending touch events
     * @param logScreenName log name of card view
     * @param presenters callback for on save state of card view
     * @param savedState saved state of card view
     * See {@link CardComponent}
     */
    public CardPresenter(
            List<Device> devices, CardContract.View view, CardAdapter adapter,
            AnalyticsWrapper analytics, String logScreenName,
            TabItemOnSaveStateListener presenters, TabItemSavedState savedState) {
        mDevices = devices;
        mView = view;
        mAdapter = adapter;
        // The view gets this presenter as its callback target.
        mView.setPresenter(this);

        mAnalyticsWrapper = analytics;
        mLogScreenName = logScreenName;
        mTabItemOnSaveStateListener = presenters;

        if (savedState instanceof CardTabSavedState) {
            CardTabSavedState cardTabSavedState = (CardTabSavedState) savedState;
            mLastScrollItemIndex = cardTabSavedState.getLastScrollItemIndex();
            mLastScrollOffset = cardTabSavedState.getLastScrollOffset();
            mCardInfo = cardTabSavedState.getLastCardInformation();
            mCardStateOperator = cardTabSavedState.getCardStateOperator();
        } else {
            mLastScrollItemIndex = 0;
            mLastScrollOffset = 0;
            mCardInfo = new CardInformation(Collections.emptyList());
            mCardStateOperator = new CardStateOperator();
        }
        // A restored operator may still refer to an earlier presenter; rebinding makes its calls
        // land here.
        updateCardStateOperator();
    }

    private Map<String, CardViewState> getCollapseTargets(String expandCardId) {
        Map<String, CardViewState> cardsViewStateCollapsed = new HashMap<>();

        // Iterates all CardViewState to get the collapse target
        for (Map.Entry<String, CardViewState> entry : mCardViewState.entrySet()) {
            // If the found card is the expand one, then we skip and keep it unchanged.
            if (expandCardId.equals(entry.getKey())) {
                continue;
            }

            // The target found must be extended and is capable of auto-collapsing.
            CardViewState cardViewState = entry.getValue();
            // Only cards above their first size that allow auto-collapse are reset, and they go
            // straight to index 0 rather than one step down. Example: A is at index 2 with
            // auto-collapse, B at index 1 without it, and C at 0; expanding C resets A only.
            if (cardViewState.getIndex() != 0 && cardViewState.isEnableAutoCollapsing()) {
                cardViewState.setIndex(0);
                cardsViewStateCollapsed.put(entry.getKey(), cardViewState);
            }
        }

        return cardsViewStateCollapsed;
    }

    /**
     * The layout counts as changed when the component counts differ or any position holds a
     * component that is unequal by CardComponent.equals, so order matters. On a first start with
     * no saved state the stored list is empty, so any non-empty adapter result counts as changed.
     */
    private boolean isCardInformationChanged(CardInformation newCardInfo) {
        if (mCardInfo.getComponents().size() != newCardInfo.getComponents().size()) {
            return true;
        }

        for (int i = 0; i < mCardInfo.getComponents().size(); i++) {
            if (!mCardInfo.getComponents().get(i).equals(newCardInfo.getComponents().get(i))) {
                return true;
            }
        }

        return false;
    }

    private void updateCardStateOperator() {
        mCardStateOperator.updateCardPresenter(this);
    }

    @Override
    public void loadLayoutInfo() {
        CardInformation newCardInfo = mAdapter.loadCards(mDevices);
        if (isCardInformationChanged(newCardInfo)) {
            DevLog.d(TAG, "CardInformation has been updated before showing cards.");
            mCardInfo = newCardInfo;
            // Each new component gets a fresh CardViewState built from its initial index, sizes
            // and flags, replacing any earlier state under the same id.
            for (CardComponent cardComponent : newCardInfo.getComponents()) {
                mCardViewState.put(cardComponent.getId(),
                        new CardViewState(
                                cardComponent.getInitSizeIndex(),
                                cardComponent.getCardSizeList(),
                                cardComponent.isEnableExpandButton(),
                                cardComponent.isEnableCollapseButton(),
                                cardComponent.isEnableAutoCollapsing(),
                                cardComponent.isDefaultHiddenCard(),
                                cardComponent.isDefaultInactiveCard()));
            }
        } else {
            // For an unchanged layout, the states saved in the previous CardInformation are
            // reused. They are copied into a new map whose values are the same CardViewState
            // objects, so earlier expansions, hiding and activation survive.
            mCardViewState = new HashMap<>(mCardInfo.getCardViewState());
            mCardInfo.setCardViewState(mCardViewState);
        }
        // The view always receives the newly loaded information, carrying whichever state map was
        // chosen above, along with the remembered scroll position.
        newCardInfo.setCardViewState(mCardViewState);
        mView.show(newCardInfo, mLastScrollItemIndex, mLastScrollOffset, mCardStateOperator);
    }

    @Override
    public void requestChangeCardViewStateActive(String id) {
        Map<String, CardViewState> cardViewStates = new HashMap<>();
        // Unknown ids are ignored, and nothing is sent to the view.
        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }
        // Set the target Card active.
        cardViewStates.put(id, cardViewState.activate());
        mView.changeCardActiveState(cardViewStates);
    }

    @Override
    public void requestChangeCardViewStateInactive(String id) {
        Map<String, CardViewState> cardViewStates = new HashMap<>();
        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }
        // Set the target Card inactive.
        cardViewStates.put(id, cardViewState.deactivate());
        mView.changeCardActiveState(cardViewStates);
    }

    @Override
    public void requestCollapseCardView(final String id) {
        Map<String, CardViewState> cardViewStates = new HashMap<>();

        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }

        // Set the target Card collapsed.
        cardViewStates.put(id, cardViewState.collapse());
        // collapse steps the index down by one and stops at 0. Only this card is resized, and the
        // same EXPANDED_ITEM touch type is logged as for expand, hide and show.
        mView.changeCardSize(cardViewStates);

        // Send touch event log.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                id, TouchEventContentType.EXPANDED_ITEM, mLogScreenName));
    }

    @Override
    public void requestExpandCardView(final String id) {
        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }

        // Set the target Card expanded.
        Map<String, CardViewState> cardViewStates = new HashMap<>();
        // expand steps the index up by one unless it is already at the last size. The expanded
        // card is never among the collapse targets, so putAll cannot overwrite its entry.
        cardViewStates.put(id, cardViewState.expand());

        // Get cards that need to collapse automatically and put them into Map.
        cardViewStates.putAll(getCollapseTargets(id));

        mView.changeCardSize(cardViewStates);

        // Send touch event log.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                id, TouchEventContentType.EXPANDED_ITEM, mLogScreenName));
    }

    @Override
    public void requestHideCardView(final String id) {
        Map<String, CardViewState> cardViewStates = new HashMap<>();

        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }

        // Set the target Card hidden.
        cardViewStates.put(id, cardViewState.hide());
        // Hiding keeps the index, so a later show brings the card back at the size it had.
        mView.changeCardSize(cardViewStates);

        // Send touch event log.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                id, TouchEventContentType.EXPANDED_ITEM, mLogScreenName));
    }

    @Override
    public void requestOpenPopup(String popupCardId) {
        // popupCardId must be non-null, since getCollapseTargets calls equals on it. Unlike the
        // other requests, nothing is looked up and no touch event is sent. The view is called even
        // when no card needed collapsing, with an empty map.
        Map<String, CardViewState> cardViewStates = getCollapseTargets(popupCardId);
        // Change all card sizes that is still expand status.
        mView.changeCardSize(cardViewStates);
    }

    @Override
    public void requestShowCardView(final String id) {
        Map<String, CardViewState>  cardViewStates = new HashMap<>();

        CardViewState cardViewState = mCardViewState.get(id);
        if (cardViewState == null) {
            return;
        }

        // Set the target Card shown.
        cardViewStates.put(id, cardViewState.show());
        mView.changeCardSize(cardViewStates);

        // Send touch event log.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                id, TouchEventContentType.EXPANDED_ITEM, mLogScreenName));
    }

    @Override
    public void saveScrollPosition(int itemIndex, int offset) {
        mLastScrollItemIndex = itemIndex;
        mLastScrollOffset = offset;
        // Once the layout has loaded, mCardInfo's state map holds the live CardViewState objects,
        // so a later restore sees the current sizes and visibility.
        mTabItemOnSaveStateListener.saveLastState(new CardTabSavedState(mCardInfo,
                itemIndex, offset, mCardStateOperator));
    }

    @Override
    public void start() {
        // Each start reloads from the adapter, compares the result with the stored layout and
        // shows the cards again.
        loadLayoutInfo();
    }
}
