package jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote;

import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.ui.fullcontroller.SendButtonCommandPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * This is a support class for simple remote.
 */
public interface SimpleRemoteContract {
    /**
     * Defines the view for simple remote.
     */
    interface View extends BaseView<Presenter> {
        /**
         * create remote ui with specified components.
         * @param information remote layout information.
         */
        void show(SimpleRemoteInformation information);
    }

    /**
     * Defines the presenter.
     */
    interface Presenter extends SendButtonCommandPresenter {
        /**
         * send remote command by onFlick.
         * @param remoteCommand command content for flick action.
         * @param mode source button emulator mode.
         */
        void onFlick(RemoteCommand remoteCommand, String mode);

        /**
         * loading layout info.
         */
        void loadLayoutInfo();
    }
}
