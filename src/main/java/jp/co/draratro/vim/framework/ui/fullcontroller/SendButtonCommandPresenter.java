package jp.co.draratro.vim.framework.ui.fullcontroller;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * Presenter for remote-control button input. Each method gets a command and its parameter string
 * for one kind of press event.
 */
public interface SendButtonCommandPresenter extends BasePresenter {
    /**
     * Send the information of key down regarding the command/param onClick Event(Android)
     * @param cmd
     * @param param
     */
    void onKeyDown(RemoteCommand cmd, String param);

    /**
     * Send the information of key up regarding the command/param onRelease Event(Android)
     * @param cmd
     * @param param
     */
    void onKeyUp(RemoteCommand cmd, String param);

    /**
     * Send the information regarding the command/param
     * @param cmd
     * @param param
     */
    void onClick(RemoteCommand cmd, String param);

    /**
     * Send the information of long press regarding the command/param (Android)
     * @param cmd
     * @param param
     */
    void onLongClick(RemoteCommand cmd, String param);
}
