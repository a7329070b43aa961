package jp.co.draratro.vim.framework.ui.appsettings;

import java.util.List;

/**
 * . A interface for generating menu hierarchy and enable application to add additional menus.
 */
public interface MenuHierarchyFactory {

    /**
     * Get additional menus to be displayed in the hierarchy of drawer menu
     *
     * @return a list of menu components to be added
     */
    List<MenuComponent> getAdditionalMenus();

    /**
     * Provides the log screen name and items of the application settings screen.
     */
    AppSettings getAppSettings();

}
