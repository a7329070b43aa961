/*
 * Defines the settings screen's presenter and view. Presenter calls are keyed by component id and
 * return nothing. New item state comes back through View.updateSettingItem.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * Settings contract.
 */
public interface SettingsContract {
  interface Presenter extends BasePresenter {
    /**
     * Returns void; any value that is read reaches the view later through updateSettingItem.
     */
    void getSettingValue(final String componentId);

    void onItemOperated(final String componentId);

    /**
     * This overload carries the new boolean value; the single-argument form operates an item
     * without sending a value.
     */
    void onItemOperated(final String componentId, final boolean value);

    void start();
  }

  interface View extends BaseView<Presenter> {
    void show(final SettingsInformation info);

    void updateSettingItem(final String componentId, final SettingItemValue value);
  }
}
