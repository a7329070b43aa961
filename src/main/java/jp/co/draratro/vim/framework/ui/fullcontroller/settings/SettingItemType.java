package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

/**
 * This enum represents the type of setting item.
 */
public enum SettingItemType {
  /**
   * Each SettingItemComponent holds one of these, fixed at construction.
   */
  SWITCH, CHECKBOX, ACTION_BY_CUSTOMER
}
