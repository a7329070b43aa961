/*
 * Builds the SettingsInformation for the given devices; SettingsPresenter.start calls it and shows
 * the result.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * SettingsAdapter interface.
 */
public interface SettingsAdapter {

  SettingsInformation loadSettings(final List<Device> deviceList);
}
