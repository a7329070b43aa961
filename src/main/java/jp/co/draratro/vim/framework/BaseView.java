package jp.co.draratro.vim.framework;

/**
 * Base interface that other Views should implement.
 */
public interface BaseView<T> {
    /**
     * Links the view to its presenter of type T.
     */
    void setPresenter(T presenter);
}
