/*
 * Marker type with no members, passed to TabItemOnSaveStateListener.saveLastState.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

public interface TabItemSavedState {
}
