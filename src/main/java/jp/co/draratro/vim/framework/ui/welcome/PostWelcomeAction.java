package jp.co.draratro.vim.framework.ui.welcome;

/**
 * Post Welcome Activity Action.
 */
public interface PostWelcomeAction {
    /**
     * start Post Welcome Activity Action.
     */
    void start();
}
