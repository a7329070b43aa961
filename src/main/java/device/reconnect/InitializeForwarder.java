/*
 * Logs the capability item list reported at the end of initialization, or the word null when none
 * arrived. It then hands the same list, possibly null, to the application through the commander's
 * app field.
 */
package device.reconnect;

import app.command.ItemListCommand;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class InitializeForwarder {
    public final DeviceCommander controller;

    public InitializeForwarder(DeviceCommander tandem) {
        this.controller = tandem;
    }

    public final void onInitializeComplete(ItemListCommand capabilityItemList) {
        StringBuilder appendResult;
        StringBuilder builder=new StringBuilder("onInitializeComplete capabilityItemList: ");
        if (capabilityItemList == null) {
            appendResult = new StringBuilder("null");
        } else {
            // Only the list's items are logged, through their toString.
            appendResult=new StringBuilder(capabilityItemList.items.toString());
        }
        builder.append(appendResult.toString());
        DevLog.d("f", builder.toString());
        this.controller.app.onInitializeComplete(capabilityItemList);
    }
}
