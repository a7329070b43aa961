/*
 * Base for settings entries, holding only a final component id; groups and items both inherit it,
 * and presenter calls use it as the key.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

/**
 * Settings component.
 */
public class SettingsComponent {

  private final String mComponentId;

  public SettingsComponent(final String componentId) {
    mComponentId = componentId;
  }

  public String getComponentId() {
    return mComponentId;
  }
}
