package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import java.util.List;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingGroupComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemComponent;

/**
 * Implementation of a container class which combines some AndroidSettingItemComponent into one group.
 */
public class AndroidSettingGroupComponent extends SettingGroupComponent {
    /**
     * A string resource id, not text. SettingsFragment passes it to
     * PreferenceCategory.setTitle(int).
     */
    private final int mTitleRes;

    /**
     * Construct method of AndroidSettingGroupComponent
     *
     * @param componentId the ID of the component
     * @param itemList AndroidSettingItemComponent list
     * @param title The title of the group
     */
    public AndroidSettingGroupComponent(String componentId, List<SettingItemComponent> itemList, int title) {
        super(componentId ,itemList);
        mTitleRes = title;
    }

    /**
     * Get Resource ID of setting group title
     *
     * @return Resource ID of setting group title
     */
    public int getTitleRes() {
        return mTitleRes;
    }
}
