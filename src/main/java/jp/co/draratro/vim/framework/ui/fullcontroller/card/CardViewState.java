package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.List;

/**
 * The card state information models. This model will be determined collapsed, extended, shown or
 * hidden.
 *  The physical size of a shown card is determined by the index into the card sizes;
 *  a hidden card has size 0.
 */
public class CardViewState {
    /**
     * Stored by reference, shared with CardComponent. It must be non-empty, because getDefaultSize
     * and getSize read from it.
     */
    private final List<Integer> mExpandCardSizes;
    private int mIndex;
    private boolean mIsEnableExpandButton;
    private boolean mIsEnableCollapseButton;
    private boolean mIsEnableAutoCollapsing;
    private boolean mIsHidden;
    private boolean mIsActive;

    /**
     * Creates a CardViewState with the following information.
     * @param index The index of the card sizes
     * @param expandCardSizes The variety of card sizes
     * @param isEnableExpandButton True if the card can be scaled up by user.
     * @param isEnableCollapseButton True if the card can be scaled down by user.
     * @param isEnableAutoCollapsing True if the card can be scaled down automatically.
     * @param isDefaultHiddenCard True if the card is hidden by default.
     * @param isDefaultInactiveCard True if the card is disabled by default.
     */
    public CardViewState(
            int index,
            List<Integer> expandCardSizes,
            boolean isEnableExpandButton,
            boolean isEnableCollapseButton,
            boolean isEnableAutoCollapsing,
            boolean isDefaultHiddenCard,
            boolean isDefaultInactiveCard) {
        mExpandCardSizes = expandCardSizes;
        // Not range-checked. An out-of-range index throws only when getSize runs on a shown card.
        mIndex = index;
        mIsEnableExpandButton = isEnableExpandButton;
        mIsEnableCollapseButton = isEnableCollapseButton;
        mIsEnableAutoCollapsing = isEnableAutoCollapsing;
        mIsHidden = isDefaultHiddenCard;
        // Stored inverted: active unless the card is inactive by default.
        mIsActive = !isDefaultInactiveCard;
    }

    /**
     * Request from View to change the CardView active.
     * @return CardViewState entity
     */
    public CardViewState activate() {
        mIsActive = true;
        return this;
    }

    /**
     * A request from View to collapse the CardView.
     * @return CardViewState entity
     */
    public CardViewState collapse() {
        // Stops at the smallest size. The collapse button flag is not checked here.
        if (mIndex == 0) {
            return this;
        }
        mIndex--;
        return this;
    }

    /**
     * A request from View to change the CardView inactive.
     * @return CardViewState entity
     */
    public CardViewState deactivate() {
        mIsActive = false;
        return this;
    }

    /**
     * A request from View to expand the CardView.
     * @return CardViewState entity
     */
    public CardViewState expand() {
        // Stops at the last size. With sizes [56, 120, 200], index 2 stays at 2.
        if (mExpandCardSizes.size() == mIndex + 1) {
            return this;
        }

        mIndex++;
        return this;
    }

    public int getDefaultSize() {
        // Always the first size, whatever the current index.
        return mExpandCardSizes.get(0);
    }

    public int getExpandCapabilitySize() {
        return mExpandCardSizes.size();
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSize() {
        // Hiding leaves mIndex untouched, so showing the card again restores its previous size.
        if (mIsHidden) {
            return 0;
        }

        return mExpandCardSizes.get(mIndex);
    }

    /**
     * A request from View to hide the CardView.
     * @return CardViewState entity
     */
    public CardViewState hide() {
        // Expand and collapse still change the index while the card is hidden, which affects the
        // size it shows with later.
        mIsHidden = true;
        return this;
    }

    /**
     * Check for active/inactive card.
     * @return true if active
     */
    public boolean isActive() {
        return mIsActive;
    }

    public boolean isEnableAutoCollapsing() {
        return mIsEnableAutoCollapsing;
    }

    public boolean isEnableCollapseButton() {
        return mIsEnableCollapseButton;
    }

    public boolean isEnableExpandButton() {
        return mIsEnableExpandButton;
    }

    public CardViewState setIndex(int index) {
        // Not range-checked. getCollapseTargets uses it with 0.
        mIndex = index;
        return this;
    }

    /**
     * A request from View to show the CardView.
     * @return CardViewState entity
     */
    public CardViewState show() {
        mIsHidden = false;
        return this;
    }
}
