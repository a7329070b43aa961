/*
 * Mutable state for one setting item: an on/off value, an optional description and an enabled
 * flag. A new instance is off, has no description and is enabled. SettingsPresenter passes these
 * objects to the view's updateSettingItem.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

/**
 * Setting item value class.
 */
public class SettingItemValue {
  private boolean mValue = false;
  /**
   * Null means no description has been set, so readers must handle null.
   */
  private String mDescriptionString = null;
  private boolean mEnabled = true;

  public String getDescriptionString() {
    return mDescriptionString;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public boolean isSettingValue() {
    return mValue;
  }

  public void setDescriptionString(final String s) {
    mDescriptionString = s;
  }

  public void setEnabled(final boolean enabled) {
    mEnabled = enabled;
  }

  public void setSettingValue(final boolean value) {
    mValue = value;
  }
}
