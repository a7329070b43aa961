/*
 * Holds the physical remote tab's vertical scroll offset, which the presenter creates on every
 * scroll save and reads back when built from saved state.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemSavedState;

public class PhysicalRemoteTabSavedState implements TabItemSavedState {

    private final int mScrollY;

    public PhysicalRemoteTabSavedState(int scrollY) {
        mScrollY = scrollY;
    }

    /**
     * Gets the saved scroll position.
     *
     * @return The scroll position.
     */
    public int getLastScrollY() {
        return mScrollY;
    }
}
