/*
 * Gives the app-settings screen its settings source and a list of extra menu entries that depends
 * on connection state and a flag. The three public fields have no constructor to set them, so
 * callers must assign them before either method is called.
 */
package app.devicepairing;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.ArrayList;
import java.util.List;

import app.capability2.ResourceRemapper;
import jp.co.draratro.vim.framework.ui.appsettings.AppSettings;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;

public final class AppMenuHierarchy implements MenuHierarchyFactory {

    public AppSettingsProvider appSettings;

    public boolean hasAdditionalMenus;

    public ICDApplication app;

    @Override
    public final List<MenuComponent> getAdditionalMenus() {
        // Builds a fresh list on each call: one entry with id 100 and a remapped title only when
        // the app reports a connection and hasAdditionalMenus is true, otherwise an empty list.
        List<MenuComponent> list = new ArrayList<>();
        if (app.isConnected()) {
            if (hasAdditionalMenus) {
                list.add(new MenuComponent(
                                100,
                                app.getString(ResourceRemapper.remapResId(2131886528))
                        )
                );
            }
        }
        return list;
    }

    @Override
    public final AppSettings getAppSettings() {
        // Returns whichever provider was assigned to the field, or null if none was.
        return this.appSettings;
    }
}
