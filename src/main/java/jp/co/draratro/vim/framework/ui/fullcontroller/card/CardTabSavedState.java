package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemSavedState;

/**
 * Class to save view state.
 */
public class CardTabSavedState implements TabItemSavedState {
    /**
     * Fields hold references to the given objects. Because the CardInformation carries the
     * presenter's live state map, later state changes are visible here too.
     */
    private final CardInformation mCardInformation;
    private final int mScrollItemIndex;
    private final int mScrollOffset;
    /**
     * Handed to the next CardPresenter, which rebinds it so views holding this operator reach that
     * presenter.
     */
    private final CardStateOperator mCardStateOperator;

    /**
     * CardTabSavedState constructor.
     *
     * @param cardInfo card info
     * @param itemIndex card item index
     * @param scrollOffset current scroll offset
     * @param cardStateOperator holder class for Presenter functions
     */
    public CardTabSavedState(CardInformation cardInfo, int itemIndex, int scrollOffset,
            CardStateOperator cardStateOperator) {
        mCardInformation = cardInfo;
        mScrollItemIndex = itemIndex;
        mScrollOffset = scrollOffset;
        mCardStateOperator = cardStateOperator;
    }

    public CardStateOperator getCardStateOperator() {
        return mCardStateOperator;
    }

    public CardInformation getLastCardInformation() {
        return mCardInformation;
    }

    public int getLastScrollItemIndex() {
        return mScrollItemIndex;
    }

    public int getLastScrollOffset() {
        return mScrollOffset;
    }
}
