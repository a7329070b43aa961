package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import jp.co.draratro.vim.framework.BuildInfo;

/**
 * Collection of FullController utilities
 */
public class FullControllerUtil {

    private FullControllerUtil() {
        // Don't allow object creation
        // Implementation to prevent instantiation
    }

    /**
     * To check whether collapsible toolbar supported or not
     * @return true if supported, false otherwise
     */
    public static boolean isCollapsibleToolBarSupported() {
        // Read from the app configuration on every call. The big header setting alone decides
        // whether the collapsible toolbar is supported.
        return BuildInfo.getInstance().getAppConfig().isBigHeaderSupported();
    }

}
