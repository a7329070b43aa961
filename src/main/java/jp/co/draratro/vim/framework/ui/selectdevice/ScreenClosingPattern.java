/*
 * Outcomes that closeThisScreen picks from when the device selection screen closes.
 */
package jp.co.draratro.vim.framework.ui.selectdevice;

public enum ScreenClosingPattern {
    LAST_DEVICE_CHANGED,
    LAST_DEVICE_CHANGED_BY_DELETING,
    LAST_DEVICE_NOT_CHANGED,
    FINISH_APP,
}
