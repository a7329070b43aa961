package jp.co.draratro.vim.framework.ui.appsettings;

/**
 * Default client to receive customer menu event.
 */
public class ApplicationSettingsMenuClient {
    /**
     * Called when the additional menu is selected.
     *
     * @param itemId the selected item id
     */
    public void onAdditionalMenuItemSelected(int itemId) {
        // Apps that add custom menus must override this, because the default always throws.
        throw new UnsupportedOperationException();
    }
}
