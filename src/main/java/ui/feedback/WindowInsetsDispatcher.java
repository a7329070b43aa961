package ui.feedback;

import com.draratro.songpal.prirarel.vim.activity.NfcOneTouchGatewayActivity;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.PostRegistrationActionInterface;

/**
 * Mode 4 restarts the NFC gateway activity after a registration; mode 7 is the shared holder
 * slot; mode 1 names a String. The library parts merged into it are in
 * WindowInsetsDispatcherLibraryParts.
 */
public final class WindowInsetsDispatcher implements PostRegistrationActionInterface {

    /**
     * Its type must match mode: 1 String; launchDeviceDetail needs the gateway activity.
     * A mismatch throws ClassCastException when used.
     */
    public Object target;
    public final int mode;

    public static WindowInsetsDispatcher instance = null;
    /**
     * Created on first call with mode 7 and a null target.
     */
    public static WindowInsetsDispatcher getInstance() {
        if (instance == null) instance = new WindowInsetsDispatcher();
        return instance;
    }
    public WindowInsetsDispatcher() { mode = 7; }

    @Override public String toString() {
        // Only mode 1 holds a String target; other modes use Object.toString.
        if (mode != 1) return super.toString();
        return "<" + (String) this.target + ">";
    }

    public WindowInsetsDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /* ********************************************************************************************
     * Implementation of PostRegistrationActionInterface
     * ********************************************************************************************/
    @Override
    public void launchDeviceDetail(Device device) {
        // The device argument is ignored; the gateway activity held in target is restarted to its
        // main screen.
        NfcOneTouchGatewayActivity.restartMainScreen((NfcOneTouchGatewayActivity) target);
    }
}
