package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import logging.DevLogHelper;

/**
 * Holder class for CardContract.Presenter's functions.
 * User holding this class can call functions of the presenter.
 */
public class CardStateOperator {
    private static final String TAG = CardStateOperator.class.getSimpleName();

    /**
     * Null until updateCardPresenter is called. While it is null, every request is logged and then
     * dropped.
     */
    private CardContract.Presenter mPresenter;

    /**
     * The last presenter set wins. Each CardPresenter constructor rebinds this, so a single
     * operator can outlive presenters through CardTabSavedState.
     */
    public void updateCardPresenter(CardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Perform change the CardView state as active.
     * @param id The unique id of the card to identify the card.
     */
    public void requestActiveCardView(String id) {
        // Logging happens before the null check, so dropped requests are logged as well.
        DevLogHelper.i("requestActiveCardView id:", id, TAG);
        if (mPresenter != null) {
            // Active and inactive requests map to the presenter's requestChangeCardViewState
            // methods.
            mPresenter.requestChangeCardViewStateActive(id);
        }
    }

    /**
     * Perform change the CardView size as collapsed.
     * @param id The unique id of the card to identify the card.
     */
    public void requestCollapseCardView(String id) {
        DevLogHelper.i("requestCollapseCardView id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestCollapseCardView(id);
        }
    }

    /**
     * Perform change the CardView size as expanded.
     * @param id The unique id of the card to identify the card.
     */
    public void requestExpandCardView(String id) {
        DevLogHelper.i("requestExpandCardView id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestExpandCardView(id);
        }
    }

    /**
     * Perform change the CardView size as hidden.
     * @param id The unique id of the card to identify the card.
     */
    public void requestHideCardView(String id) {
        DevLogHelper.i("requestHideCardView id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestHideCardView(id);
        }
    }
    /**
     * Perform change the CardView state as inactive.
     * @param id The unique id of the card to identify the card.
     */
    public void requestInactiveCardView(String id) {
        DevLogHelper.i("requestInactiveCardView id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestChangeCardViewStateInactive(id);
        }
    }

    /**
     * Sync all cards to the initial state if
     * the partial function runs concurrently (Ex: Like popup one).
     * @param id The unique id of the card to identify the card.
     */
    public void requestOpenPopup(String id) {
        DevLogHelper.i("requestOpenPopup id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestOpenPopup(id);
        }
    }

    /**
     * Perform change the CardView as shown.
     * @param id The unique id of the card to identify the card.
     */
    public void requestShowCardView(String id) {
        DevLogHelper.i("requestShowCardView id:", id, TAG);
        if (mPresenter != null) {
            mPresenter.requestShowCardView(id);
        }
    }
}
