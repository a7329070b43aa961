/*
 * Callback from FreePadView for taps and drag points, implemented by FreeCursorFragment.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

interface OnFreeCursorMoveListener {

    public void onClick();

    public void onFreeCursorMove(int oldX, int oldY, int newX, int newY);
}
