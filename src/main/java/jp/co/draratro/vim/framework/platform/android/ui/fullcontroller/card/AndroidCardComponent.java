package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import androidx.annotation.StringRes;

import java.util.List;

import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardComponent;

/**
 * A card component that also carries a string resource for its title. Use Builder to control the
 * button, collapsing and default visibility flags.
 */
public class AndroidCardComponent extends CardComponent {
    static final int BIG_HEADER_HEIGHT = 200;
    static final String BIG_HEADER_STRING = "internal_big_header_card";
    private final int mCardTitleRes;

    /**
     * Builder class
     */
    public static class Builder {
        private String mId;
        private int mTitleRes;
        private List<Integer> mCardSizeList;
        /**
         * Holds the single initSize argument, not a list.
         */
        private int mInitSizeList;
        /**
         * Defaults are: expand button off, collapse button on, auto collapsing on, not hidden, not
         * inactive. build passes these unchanged when no setter is called.
         */
        private boolean mIsEnableExpandButton = false;
        private boolean mIsEnableCollapseButton = true;
        private boolean mIsEnableAutoCollapsing = true;
        private boolean mIsDefaultHiddenCard = false;
        private boolean mIsDefaultInactiveCard = false;

        /**
         * Create object instance with Builder pattern
         *
         * @param id component ID
         * @param titleRes card title string resource
         * @param cardSizeList list of supported card size
         * @param initSize first card size in list
         */
        public Builder(String id, @StringRes int titleRes, List<Integer> cardSizeList,
                int initSize) {
            mId = id;
            mTitleRes = titleRes;
            mCardSizeList = cardSizeList;
            mInitSizeList = initSize;
        }

        /**
         * build class with parameter
         *
         * @return Android card component
         */
        public AndroidCardComponent build() {
            // Each call creates a new component from the current builder state. The builder can
            // therefore be changed and built again.
            return new AndroidCardComponent(mId, mTitleRes, mCardSizeList, mInitSizeList,
                    mIsEnableExpandButton, mIsEnableCollapseButton, mIsEnableAutoCollapsing,
                    mIsDefaultHiddenCard, mIsDefaultInactiveCard);
        }

        /**
         * Set default value of is hidden card.
         *
         * @param defaultHiddenCard set true if a card is hidden default.
         * @return {@link Builder}
         */
        public Builder setIsDefaultHiddenCard(boolean defaultHiddenCard) {
            mIsDefaultHiddenCard = defaultHiddenCard;
            return this;
        }


        /**
         * Set default value of is default inactive card.
         *
         * @param defaultInactiveCard set true if a card is default inactive card.
         * @return {@link Builder}
         */
        public Builder setIsDefaultInactiveCard(boolean defaultInactiveCard) {
            mIsDefaultInactiveCard = defaultInactiveCard;
            return this;
        }

        /**
         * Set whether card can be auto collapsed during application start by default
         * By default, isEnableAutoCollapsing will be set as true
         *
         * @param autoCollapsing set true if user enable auto collapsing
         * @return {@link Builder}
         */
        public Builder setIsEnableAutoCollapsing(boolean autoCollapsing) {
            mIsEnableAutoCollapsing = autoCollapsing;
            return this;
        }

        /**
         * Set whether card can be collapsed by default
         * By default, isEnableCollapseButton will be set as true
         *
         * @param collapseButton set true if collapsing by default
         * @return {@link Builder}
         */
        public Builder setIsEnableCollapseButton(boolean collapseButton) {
            mIsEnableCollapseButton = collapseButton;
            return this;
        }

        /**
         * Set whether card can be expanded by default
         * By default, isEnableExpandButton will be set as false
         *
         * @param expandButton set true if expanding by default
         * @return {@link Builder}
         */
        public Builder setIsEnableExpandButton(boolean expandButton) {
            mIsEnableExpandButton = expandButton;
            return this;
        }
    }

    /**
     * Get the card title resource.
     *
     * @return the resource ID of the title string
     */
    @StringRes
    public int getCardTitleRes() {
        return mCardTitleRes;
    }

    /**
     * Private, so the five flags can be set only through Builder.
     */
    private AndroidCardComponent(String id, @StringRes int titleRes,
            List<Integer> cardSizeList, int initSize,
            boolean isEnableExpandButton, boolean isEnableCollapseButton,
            boolean isEnableAutoCollapsing, boolean isDefaultHiddenCard, boolean isDefaultInactiveCard) {
        super(id, cardSizeList, initSize, isEnableExpandButton, isEnableCollapseButton,
                isEnableAutoCollapsing, isDefaultHiddenCard, isDefaultInactiveCard);

        mCardTitleRes = titleRes;
    }

    /**
     * API to create {@link AndroidCardComponent} object.
     *
     * @param id          component ID
     * @param titleRes    card title string resource
     * @param cardSizeList list of supported card size
     * @param initSize    first card size in list
     */
    public AndroidCardComponent(String id, @StringRes int titleRes, List<Integer> cardSizeList,
            int initSize) {
        // No flags are passed here, so the superclass decides their values.
        super(id, cardSizeList, initSize);

        mCardTitleRes = titleRes;
    }


    /**
     * Only the ID and title are given. Sizes and flags are left to the superclass.
     */
    public AndroidCardComponent(String id, @StringRes int titleRes) {
        super(id);
        mCardTitleRes = titleRes;
    }
}
