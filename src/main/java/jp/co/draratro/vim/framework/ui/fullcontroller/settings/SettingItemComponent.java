/*
 * A settings component that pairs a component id with its SettingItemType (SWITCH, CHECKBOX or
 * ACTION_BY_CUSTOMER); both are fixed at construction.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

/**
 * Setting item component class.
 */
public class SettingItemComponent extends SettingsComponent {

  private final SettingItemType mItemType;

  public SettingItemComponent(final String componentId, final SettingItemType itemType) {
    super(componentId);
    mItemType = itemType;
  }

  public SettingItemType getItemType() {
    return mItemType;
  }
}
