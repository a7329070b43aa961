package jp.co.draratro.vim.framework.ui.fullcontroller;

/**
 * interface for full controller event handler
 */
public interface FullControllerEventHandler {

    /**
     * Takes no arguments, so implementers learn only that a remote was shown.
     */
    void onRemoteShown();
}
