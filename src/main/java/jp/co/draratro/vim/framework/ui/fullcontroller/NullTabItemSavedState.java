package jp.co.draratro.vim.framework.ui.fullcontroller;

/**
 * Empty implementation of {@link TabItemSavedState} class.
 */
public class NullTabItemSavedState implements TabItemSavedState {

}
