package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

import java.util.List;

/**
 * Settings information.
 */
public class SettingsInformation {

  private final List<SettingsComponent> mComponents;

  public SettingsInformation(final List<SettingsComponent> components) {
    // The list is kept as given, not copied.
    mComponents = components;
  }

  public List<SettingsComponent> getComponents() {
    return mComponents;
  }
}
