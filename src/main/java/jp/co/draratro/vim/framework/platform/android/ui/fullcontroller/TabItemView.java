package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

/**
 * Interface class for encapsulation TabItem Android Views
 */
public interface TabItemView {

    /**
     * Set the margin of Tab fragment
     *
     * @param margin The margin size in pixel
     */
    void updateMargin(int margin);
}
