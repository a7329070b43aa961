package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemType;

/**
 * Class to create preference item for ViMs settings.
 */
class SettingsPreferenceItemCreator {

    /**
     * Create a specific Preference corresponding to the given {@link SettingItemType}
     *
     * @param context Context used to create the preference
     * @param manager {@link PreferenceManager} the created screen is attached to
     * @param type {@link SettingItemType} of the setting item
     * @return Corresponding Preference object
     */
    private static Preference create(Context context, PreferenceManager manager, SettingItemType type) {
        Preference p;

        // A null type throws NullPointerException from the enum switch. Any type not listed throws
        // IllegalArgumentException.
        switch (type) {
            case SWITCH:
                p = new ViMSwitchPreference(context);
                break;
            case CHECKBOX:
                p = new ViMCheckBoxPreference(context);
                break;
            case ACTION_BY_CUSTOMER:
                // Has no widget and is handled by the click listener in SettingsFragment. Its
                // title may wrap.
                p = manager.createPreferenceScreen(context);
                p.setSingleLineTitle(false);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return p;
    }

    /**
     * Create a specific Preference corresponding to the item type of the component
     *
     * @param component {@link SettingItemComponent}
     * @param manager {@link PreferenceManager}
     * @param context Context used to create the preference
     * @return Corresponding Preference object
     */
    public static Preference createPreference(SettingItemComponent component, PreferenceManager manager, Context context) {
        // Throws ClassCastException for any SettingItemComponent that is not an
        // AndroidSettingItemComponent.
        AndroidSettingItemComponent item = (AndroidSettingItemComponent) component;
        Preference p = create(context, manager, component.getItemType());
        // The key is the component id. SettingsFragment uses it for value requests and updates, so
        // ids should be unique on one screen.
        p.setKey(component.getComponentId());
        // A non-zero resource id wins. Otherwise the string is used, and null leaves the title
        // empty.
        if (item.getTitleRes() != 0) {
            p.setTitle(item.getTitleRes());
        } else {
            p.setTitle(item.getTitle());
        }
        if (item.getSummaryRes() != 0) {
            p.setSummary(item.getSummaryRes());
        } else {
            p.setSummary(item.getSummary());
        }
        return p;
    }
}
