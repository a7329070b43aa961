package jp.co.draratro.vim.framework.ui;

/**
 * An UI interface when reach registration limitation.
 */
public interface RegistrationLimitUiInterface {

    /**
     * Called to tell the user that the registration limit has been reached.
     */
    void displayLimitError();
}
