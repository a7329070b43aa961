package jp.co.draratro.vim.framework.ui.fullcontroller;

/**
 * The Tab Selected Listener for full controller implementation
 */

public interface TabSelectedListener {
    void onTabSelected(TabInformation tab); //implementation will use this as a callback when tab selection is active
}
