package jp.co.draratro.vim.framework.ui.appsettings.license;

/**
 * The interface of license Screen factory
 */
public interface LicenseScreenFactory<V> {
    /**
     * Get view object.
     *
     * @return View object.
     */
    V getView();
}
