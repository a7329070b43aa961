/*
 * Describes one card's layout: an id, the sizes it can take, which size it starts at, and flags
 * for the expand and collapse buttons, auto-collapsing, and whether it starts hidden or inactive.
 * All fields are final and set only by the constructors, and the two shorter constructors fill in
 * defaults. The presenter compares components with equals to tell whether a newly loaded layout
 * differs from the stored one. It copies each component's fields into a CardViewState, which then
 * holds the card's changing state.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.Collections;
import java.util.List;

public class CardComponent {
    /**
     * Used when no size list is given, wrapped in a one-element list, so such a card has no larger
     * size to expand to.
     */
    private static final int DEFAULT_CARD_SIZE = 56;
    private static final int DEFAULT_INIT_SIZE_INDEX = 0;

    private final String mId;
    private final List<Integer> mCardSizeList;
    private final int mInitSizeIndex;
    private final boolean mIsEnableExpandButton;
    private final boolean mIsEnableCollapseButton;
    private final boolean mIsEnableAutoCollapsing;
    private final boolean mIsDefaultHiddenCard;
    private final boolean mIsDefaultInactiveCard;

    public CardComponent(String id) {
        // Defaults are one size, start at index 0, no expand button, collapse button and
        // auto-collapsing on, shown and active.
        this(id, Collections.singletonList(DEFAULT_CARD_SIZE), DEFAULT_INIT_SIZE_INDEX, false,
                true, true, false, false);
    }

    public CardComponent(String id, List<Integer> cardSizeList, int initSizeIndex) {
        this(id, cardSizeList, initSizeIndex, false,
                true, true, false, false);
    }

    public CardComponent(
            String id,
            List<Integer> cardSizeList,
            int initSizeIndex,
            boolean isEnableExpandButton,
            boolean isEnableCollapseButton,
            boolean isEnableAutoCollapsing,
            boolean isDefaultHiddenCard,
            boolean isDefaultInactiveCard) {
        mId = id;
        mCardSizeList = cardSizeList;
        mInitSizeIndex = initSizeIndex;
        mIsEnableExpandButton = isEnableExpandButton;
        mIsEnableCollapseButton = isEnableCollapseButton;
        mIsEnableAutoCollapsing = isEnableAutoCollapsing;
        mIsDefaultHiddenCard = isDefaultHiddenCard;
        mIsDefaultInactiveCard = isDefaultInactiveCard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CardComponent that = (CardComponent) o;

        if (mInitSizeIndex != that.mInitSizeIndex) {
            return false;
        }
        if (mIsEnableExpandButton != that.mIsEnableExpandButton) {
            return false;
        }
        if (mIsEnableCollapseButton != that.mIsEnableCollapseButton) {
            return false;
        }
        if (mIsEnableAutoCollapsing != that.mIsEnableAutoCollapsing) {
            return false;
        }
        if (mIsDefaultHiddenCard != that.mIsDefaultHiddenCard) {
            return false;
        }
        if (mIsDefaultInactiveCard != that.mIsDefaultInactiveCard) {
            return false;
        }
        // mId must be non-null, because both equals and hashCode call methods on it directly.
        if (!mId.equals(that.mId)) {
            return false;
        }
        // Sizes are compared element by element in order, so [56, 120] and [120, 56] are unequal.
        return isEqualList(mCardSizeList, that.mCardSizeList);
    }

    public List<Integer> getCardSizeList() {
        return mCardSizeList;
    }

    public String getId() {
        return mId;
    }

    public int getInitSizeIndex() {
        return mInitSizeIndex;
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields that equals checks, using the multiplier 31 and counting
        // booleans as 1 or 0.
        int result = mId.hashCode();
        result = 31 * result + mCardSizeList.hashCode();
        result = 31 * result + mInitSizeIndex;
        result = 31 * result + (mIsEnableExpandButton ? 1 : 0);
        result = 31 * result + (mIsEnableCollapseButton ? 1 : 0);
        result = 31 * result + (mIsEnableAutoCollapsing ? 1 : 0);
        result = 31 * result + (mIsDefaultHiddenCard ? 1 : 0);
        result = 31 * result + (mIsDefaultInactiveCard ? 1 : 0);
        return result;
    }

    public boolean isDefaultHiddenCard() {
        return mIsDefaultHiddenCard;
    }

    public boolean isDefaultInactiveCard() {
        return mIsDefaultInactiveCard;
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

    /**
     * Stops at the first size mismatch or unequal position; two empty lists are equal. Elements of
     * the first list must be non-null, since equals is called on them.
     */
    public boolean isEqualList(List list, List otherList) {
        if (list.size() != otherList.size()) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals(otherList.get(i))) {
                return false;
            }
        }

        return true;
    }
}
