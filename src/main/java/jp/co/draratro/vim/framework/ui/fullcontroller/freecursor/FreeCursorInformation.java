package jp.co.draratro.vim.framework.ui.fullcontroller.freecursor;

import java.util.List;

import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.FreeCursorComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;

/**
 * Represents the layout information of a free cursor.
 */
public class FreeCursorInformation {
    /**
     * The three references are kept exactly as passed, with no copy, so later changes the caller
     * makes to either list show through the getters.
     */
    private final FreeCursorComponent mFreeCursor;
    private final List<RemoteComponent> mTopButtons;
    private final List<RemoteComponent> mBottomButtons;

    /**
     * Instantiates a new Free cursor information.
     *
     * @param freeCursor    The free cursor.
     * @param topButtons    The top buttons.
     * @param bottomButtons The bottom buttons.
     */
    public FreeCursorInformation(FreeCursorComponent freeCursor, List<RemoteComponent> topButtons, List<RemoteComponent> bottomButtons) {
        // Nothing here is checked for null. A missing cursor or list is stored as given and handed
        // back unchanged by the getters.
        this.mFreeCursor = freeCursor;
        this.mTopButtons = topButtons;
        this.mBottomButtons = bottomButtons;
    }

    /**
     * Gets the bottom buttons.
     *
     * @return The bottom buttons.
     */
    public List<RemoteComponent> getBottomButtons() {
        return mBottomButtons;
    }

    /**
     * Gets the free cursor.
     *
     * @return The free cursor.
     */
    public FreeCursorComponent getFreeCursor() {
        return mFreeCursor;
    }

    /**
     * Gets the top buttons.
     *
     * @return The top buttons.
     */
    public List<RemoteComponent> getTopButtons() {
        return mTopButtons;
    }
}
