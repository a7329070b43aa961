/*
 * Three navigation bar styles: not transparent, gradation, or transparent.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

public enum NavigationBarType {
    NO_TRANSPARENT,
    GRADATION,
    TRANSPARENT
}
