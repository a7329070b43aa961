/*
 * Selected-device callback that sends the NFC gateway activity back to its main screen on both
 * outcomes. The device list given to onSuccess is ignored.
 */
package app.devicesetup;

import com.draratro.songpal.prirarel.vim.activity.NfcOneTouchGatewayActivity;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;

public final class NfcGatewaySelectionCallback implements SelectedDeviceManager.SelectedDevicesCallback {
    /**
     * Activity handed to restartMainScreen on failure and success alike.
     */
    public final NfcOneTouchGatewayActivity activity;

    public NfcGatewaySelectionCallback(NfcOneTouchGatewayActivity nfcOneTouchGatewayActivity) {
        this.activity = nfcOneTouchGatewayActivity;
    }

    @Override
    public final void onFail() {
        NfcOneTouchGatewayActivity.restartMainScreen(this.activity);
    }

    @Override
    public final void onSuccess(List<Device> list) {
        NfcOneTouchGatewayActivity.restartMainScreen(this.activity);
    }
}
