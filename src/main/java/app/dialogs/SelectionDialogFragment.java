package app.dialogs;

import dialog.BaseSelectionDialog;

public class SelectionDialogFragment extends BaseSelectionDialog {

  @Override
  public final String getMessage() {
    // The text is read from messageSource at call time, so it must be ready before the message is
    // requested.
    return messageSource.getText();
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
