package jp.co.draratro.vim.framework.ui.fullcontroller.freecursor;

import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.ui.fullcontroller.SendButtonCommandPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * This represents the contract of the presenter and view of an free cursor screen.
 */
public interface FreeCursorContract {

    /**
     * The interface Presenter.
     */
    interface Presenter extends SendButtonCommandPresenter {

        /**
         * Loads the layout information of the free cursor screen.
         */
        void loadLayoutInfo();

        /**
         * Event called when the cursor pad is moved.
         *
         * @param command    The command to execute.
         * @param posX       The X-coordinate of the current position.
         * @param posY       The Y-coordinate of the current position.
         * @param deltaX     The offset of the X-coordinate.
         * @param deltaY     The offset of the Y-coordinate.
         * @param parameters The parameters for this command.
         */
        void onCursorMove(RemoteCommand command, int posX, int posY, int deltaX, int deltaY, String parameters);

        /**
         * Executes a command in response to an event.
         *
         * @param command    The command to execute.
         * @param value      The value of the scroll bar position from the start of the scroll bar.
         * @param scrollSize The size of the scroll bar.
         * @param parameters The parameters for this command.
         */
        void onScrollbarMove(RemoteCommand command, int value, int scrollSize, String parameters);
    }

    /**
     * Interface defining the methods and events for the free cursor screen.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Displays the free cursor screen.
         *
         * @param freeCursorInformation The free cursor information to show.
         */
        void show(FreeCursorInformation freeCursorInformation);
    }
}
