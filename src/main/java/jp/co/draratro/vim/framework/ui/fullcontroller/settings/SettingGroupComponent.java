/*
 * A settings component that groups item components under one id. The list is stored and returned
 * as the same reference, so later changes by whoever holds it show through.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

import java.util.List;

/**
 * Setting group Component class.
 */
public class SettingGroupComponent extends SettingsComponent {
  private final List<SettingItemComponent> mItemComponentList;

  public SettingGroupComponent(final String componentId, final List<SettingItemComponent> items) {
    super(componentId);
    mItemComponentList = items;
  }

  public List<SettingItemComponent> getItemComponentList() {
    return mItemComponentList;
  }
}
