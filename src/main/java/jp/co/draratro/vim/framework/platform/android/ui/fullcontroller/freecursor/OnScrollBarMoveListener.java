/*
 * Callback from ScrollBarView reporting vertical drags; FreeCursorFragment implements it.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

interface OnScrollBarMoveListener {

    public void onScrollBarMove(int oldY, int newY);
}
