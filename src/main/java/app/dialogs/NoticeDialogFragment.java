/*
 * Selection dialog with a fixed resource message and positive button label, returning null as its
 * neutral button text.
 */
package app.dialogs;

import dialog.BaseSelectionDialog;

public class NoticeDialogFragment extends BaseSelectionDialog {

  @Override
  public final String getMessage() {
    return getString(2131886599);
  }

  @Override
  public final String getNeutralButtonText() {
    return null;
  }

  @Override
  public final String getPositiveButtonText() {
    String strText = getString(2131886287);
    return strText;
  }
}
