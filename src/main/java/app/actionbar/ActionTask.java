/*
 * Runnable whose work is chosen by an integer kind fixed at construction, with target, first and
 * second as untyped arguments cast according to kind. Kinds 0 and 1 pass the two views to the
 * static AlertController.b, together with the controller's r or f field. Any other kind treats
 * target as a ConnectionStateHolder and calls turnOnBt through a new TurnOnWiFiBtTaskClient. It
 * stores first and second as device info only if BluetoothHelper then reports Bluetooth enabled.
 */
package app.actionbar;

import android.view.View;

import androidx.appcompat.app.AlertController;

import app.capability2.BluetoothHelper;

import device.reconnect.ConnectionStateHolder;

import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.TurnOnWiFiBtTaskClient;

public final class ActionTask implements Runnable {
  public final int kind;
  public final Object target;
  public final Object first;
  public final Object second;

  public ActionTask(Object target, Object first, Object second, int kind) {
    this.kind = kind;
    this.target = target;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // Each kind must be paired with matching argument types, since a mismatch fails with
    // ClassCastException only when run executes.
    switch (this.kind) {
      case 0: {
        AlertController controller = (AlertController) this.target;
        AlertController.b(controller.r, (View) this.first, (View) this.second);
        return;
      }
      case 1: {
        AlertController controller = (AlertController) this.target;
        AlertController.b(controller.f, (View) this.first, (View) this.second);
        return;
      }
      default: {
        ConnectionStateHolder holder = (ConnectionStateHolder) this.target;
        TurnOnWiFiBtTaskClient client = new TurnOnWiFiBtTaskClient(holder.activity);
        client.turnOnBt();
        boolean bluetoothEnabled = BluetoothHelper.isBluetoothEnabled();
        if (bluetoothEnabled != false) {
          String str = (String) this.first;
          holder.setDeviceInfo(str, (String) this.second);
          var activity = holder.activity;
          var state = activity.state;
          state.pending = false;
          return;
        }
        // The activity state's pending flag is cleared on both paths, so it is released even when
        // Bluetooth stays off and no device info is stored.
        var activity = holder.activity;
        var state = activity.state;
        state.pending = false;
        return;
      }
    }
  }
}
