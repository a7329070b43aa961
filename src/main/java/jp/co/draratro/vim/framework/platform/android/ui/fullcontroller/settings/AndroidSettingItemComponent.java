package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemType;

/**
 * The AndroidSettingItemComponent is an implementation class for the setting item, and it represents one item which would be
 * put on the setting screen.
 * Mutating is not allowed.
 * Subclasses are prohibited.
 */
public class AndroidSettingItemComponent extends SettingItemComponent {
    /**
     * Title and summary can each be given as a resource id or as text. When the preference is
     * created, a non-zero id wins over the text.
     */
    private String mTitle;
    private int mTitleResId;
    private String mSummary;
    private int mSummaryResId;

    /**
     * Retrieve the description of the setting item.
     *
     * @return the description of the setting item
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * Retrieve the ID for the description of the setting item.
     *
     * @return the ID for the description of the setting item
     */
    public int getSummaryRes() {
        return mSummaryResId;
    }

    /**
     * Retrieve the title of the setting item.
     *
     * @return the title of the setting item
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Retrieve the ID for the title of the setting item.
     *
     * @return the ID for the title of the setting item
     */
    public int getTitleRes() {
        return mTitleResId;
    }

    /**
     * Create an AndroidSettingItemComponent with arguments.
     *
     * @param builder AndroidSettingItemComponent Builder
     */
    private AndroidSettingItemComponent(Builder builder) {
        // Values are copied once from the builder. The class has no setters.
        super(builder.mComponentId, builder.mItemType);
        this.mTitle = builder.mTitle;
        this.mTitleResId = builder.mTitleResId;
        this.mSummary = builder.mSummary;
        this.mSummaryResId = builder.mSummaryResId;
    }

    /**
     * The Builder to build an AndroidSettingItemComponent instance
     */
    public static class Builder {
        private final String mComponentId;
        private final SettingItemType mItemType;
        private String mTitle;
        /**
         * 0 means no resource. SettingsPreferenceItemCreator then uses the String value, which may
         * be null.
         */
        private int mTitleResId = 0;
        private String mSummary;
        private int mSummaryResId = 0;

        /**
         * Constructor method of Builder.
         *
         * The "ComponentId" needs to be set since an AndroidSettingItemComponent represents for one item.
         * The "ItemType" should be created in advance that is used for matching to its proper widget.
         * And these are required.
         *
         * @param componentId the identifier of the object of class AndroidSettingItemComponent
         * @param itemType the type of the setting item
         */
        public Builder(String componentId, SettingItemType itemType) {
            // Not checked for null. componentId becomes the preference key. An itemType that
            // SettingsPreferenceItemCreator does not handle throws IllegalArgumentException when
            // the preference is created.
            this.mComponentId = componentId;
            this.mItemType = itemType;
        }

        /**
         * Set ID for its title.
         *
         * @param resID the ID for its title
         */
        public Builder setTitle(int resID) {
            // If both an id and a string are set, the id is used. Setting the id back to 0 makes
            // the string apply again.
            this.mTitleResId = resID;
            return this;
        }

        /**
         * Set title with a String.
         *
         * @param title the title of this setting item
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set ID for its description.
         *
         * @param resID the ID for its description
         */
        public Builder setSummary(int resID) {
            this.mSummaryResId = resID;
            return this;
        }

        /**
         * Set description with a String.
         *
         * @param summary the description of this setting item
         */
        public Builder setSummary(String summary) {
            this.mSummary = summary;
            return this;
        }

        /**
         * Generates AndroidSettingItemComponent with given values.
         *
         * @return built AndroidSettingItemComponent from Builder
         */
        public AndroidSettingItemComponent build() {
            // Each call creates a new component from the builder's current values, so one builder
            // can produce several components.
            return new AndroidSettingItemComponent(this);
        }
    }
}
