/*
 * Reports the connect that DeviceConnector.onBind starts for a parked load to the connector's
 * current resultCallback. On success it sends the parked device as a one-item list.
 */
package app.devicepairing;

import java.util.Collections;
import java.util.List;

public final class PendingConnectCallback implements DeviceConnector.ConnectCallback {
    public final PendingConnection pending;

    public PendingConnectCallback(PendingConnection pending2) {
        this.pending = pending2;
    }

    @Override
    public final void onSuccess() {
        List singletonList = Collections.singletonList(this.pending.device);
        // The null check and the clearing make the result go out at most once, even if another
        // path answered first.
        if (this.pending.owner.resultCallback != null) {
            this.pending.owner.resultCallback.onSuccess(singletonList);
            this.pending.owner.resultCallback = null;
        }
    }

    @Override
    public final void onFail() {
        if (this.pending.owner.resultCallback != null) {
            this.pending.owner.resultCallback.onFail();
            this.pending.owner.resultCallback = null;
        }
    }
}
