package jp.co.draratro.vim.framework.ui.fullcontroller;

/**
 * Listener that persists a Tab's UI data
 */
public interface TabItemOnSaveStateListener {

    /**
     * To store the Tab's (SimpleRemote, FreeCursor, etc) UI data
     * @param savedState the UI data to be persisted
     */
    void saveLastState(TabItemSavedState savedState);
}
