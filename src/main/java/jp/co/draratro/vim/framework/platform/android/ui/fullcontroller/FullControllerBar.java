package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import android.view.View;

/**
 * Package-private, so only classes in this package can implement or reference it.
 */
interface FullControllerBar {
    /**
     * Get the top View for FullController collapsible FullControllerBar
     *
     * @param title The title string
     * @return The title View
     */
    View getFullControllerBarView(String title);
}
