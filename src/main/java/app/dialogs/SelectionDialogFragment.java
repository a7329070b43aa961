package app.dialogs;

import app.devicepairing.NotifyMessageCallback;

import dialog.BaseSelectionDialog;

public class SelectionDialogFragment extends BaseSelectionDialog {
  public NotifyMessageCallback messageCallback;

  @Override
  public final String getMessage() {
    // The text is read from messageCallback at call time, so it must be ready before the message is
    // requested.
    return messageCallback.getText();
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
