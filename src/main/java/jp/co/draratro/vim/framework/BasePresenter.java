package jp.co.draratro.vim.framework;

/**
 * Base interface that other Presenters should implement.
 */

public interface BasePresenter {
    /**
     * The one method every presenter must implement.
     */
    void start();
}
