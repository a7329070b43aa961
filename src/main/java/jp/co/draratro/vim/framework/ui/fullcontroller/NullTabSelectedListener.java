package jp.co.draratro.vim.framework.ui.fullcontroller;

/**
 * Empty implementation of {@link TabSelectedListener}.
 */
public class NullTabSelectedListener implements TabSelectedListener {
    /**
     * Deliberately does nothing, so callers need no null check.
     */
    @Override
    public void onTabSelected(TabInformation selectedTab) {
    }
}
