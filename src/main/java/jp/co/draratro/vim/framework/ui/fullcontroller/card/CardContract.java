package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.Map;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * Interface definition to be used by presenter and view of card MVP pattern.
 *
 * @see CardPresenter
 */
public interface CardContract {
    /**
     * The presenter interface of card MVP pattern.
     */
    interface Presenter extends BasePresenter {
        /**
         * Load data of layout assigned.
         */
        void loadLayoutInfo();

        /**
         * A request from View to change the CardView active.
         * @param id The unique id to identify the card.
         */
        void requestChangeCardViewStateActive(String id);

        /**
         * A request from View to change the CardView inactive.
         * @param id The unique id of the card to identify the card.
         */
        void requestChangeCardViewStateInactive(String id);

        /**
         * A request from View to collapse the CardView.
         * @param id The unique id of the card to identify the card.
         */
        void requestCollapseCardView(String id);

        /**
         * A request from View to expand the CardView.
         * @param id The unique id of the card to identify the card.
         */
        void requestExpandCardView(String id);

        /**
         * A request from View to hide the CardView.
         * @param id The unique id of the card to identify the card.
         */
        void requestHideCardView(String id);

        /**
         * Sync all cards to the initial state if
         * the partial function runs concurrently (Ex: Like popup one).
         * @param id The unique id of the card to identify the card.
         */
        void requestOpenPopup(String id);

        /**
         * A request from View to show the CardView.
         * @param id The unique id of the card to identify the card.
         */
        void requestShowCardView(String id);

        /**
         * Request from view to save view state.
         * @param itemIndex the first visible item.
         * @param offset itemIndex's pixel offset from the top.
         */
        void saveScrollPosition(int itemIndex, int offset);

        /**
         * CardPresenter's start only calls loadLayoutInfo. Each start therefore reloads cards from
         * the adapter and calls View.show again with the last saved scroll position. The view
         * already has this presenter, because CardPresenter's constructor calls setPresenter.
         */
        @Override
        void start();
    }

    /**
     * The view interface of card MVP pattern.
     */
    interface View extends BaseView<Presenter> {
        /**
         * A request from Presenter to change the CardView active or inactive.
         * @param cardViewStates The set of unique id {@link CardViewState}.
         */
        void changeCardActiveState(Map<String, CardViewState> cardViewStates);

        /**
         * A request from Presenter to change the CardView size.
         * @param cardViewStates The set of unique id {@link CardViewState}.
         */
        void changeCardSize(Map<String, CardViewState> cardViewStates);

        /**
         * Show cards by the card view state information.
         * @param cardInfo The card view state information
         * See {@link CardInformation}
         */
        void show(
                CardInformation cardInfo,
                int firstVisibleItemIndex,
                int offset,
                CardStateOperator cardOperator);
    }
}
