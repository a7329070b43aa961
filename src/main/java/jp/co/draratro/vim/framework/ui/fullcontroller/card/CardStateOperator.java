package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import jp.co.draratro.vim.framework.core.util.DevLog;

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
        DevLog.i(TAG, "requestActiveCardView id:" + id);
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
        DevLog.i(TAG, "requestCollapseCardView id:" + id);
        if (mPresenter != null) {
            mPresenter.requestCollapseCardView(id);
        }
    }

    /**
     * Perform change the CardView size as expanded.
     * @param id The unique id of the card to identify the card.
     */
    public void requestExpandCardView(String id) {
        DevLog.i(TAG, "requestExpandCardView id:" + id);
        if (mPresenter != null) {
            mPresenter.requestExpandCardView(id);
        }
    }

    /**
     * Perform change the CardView size as hidden.
     * @param id The unique id of the card to identify the card.
     */
    public void requestHideCardView(String id) {
        DevLog.i(TAG, "requestHideCardView id:" + id);
        if (mPresenter != null) {
            mPresenter.requestHideCardView(id);
        }
    }
    /**
     * Perform change the CardView state as inactive.
     * @param id The unique id of the card to identify the card.
     */
    public void requestInactiveCardView(String id) {
        DevLog.i(TAG, "requestInactiveCardView id:" + id);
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
        DevLog.i(TAG, "requestOpenPopup id:" + id);
        if (mPresenter != null) {
            mPresenter.requestOpenPopup(id);
        }
    }

    /**
     * Perform change the CardView as shown.
     * @param id The unique id of the card to identify the card.
     */
    public void requestShowCardView(String id) {
        DevLog.i(TAG, "requestShowCardView id:" + id);
        if (mPresenter != null) {
            mPresenter.requestShowCardView(id);
        }
    }
}
