/*
 * Selection dialog that supplies fixed string resources for its message, neutral button and
 * positive button. The positive label uses the same resource ID as the other dialogs in this
 * package.
 */
package app.dialogs;

import dialog.BaseSelectionDialog;

public class InfoDialogFragment extends BaseSelectionDialog {

  @Override
  public final String getMessage() {
    String strText = getString(2131886596);
    return strText;
  }

  @Override
  public final String getNeutralButtonText() {
    String strText = getString(2131886249);
    return strText;
  }

  @Override
  public final String getPositiveButtonText() {
    String strText = getString(2131886287);
    return strText;
  }
}
