/*
 * Runnable posted by BasicSignalRouter.sendWithDelay; when run it hands its one-item
 * DeviceListCommand to the owner's dispatcher.onReceivedCommand.
 */
package app.routing;

import app.command.DeviceListCommand;

public final class RouterPacketTask implements Runnable {

    public final BasicSignalRouter owner;
    public final DeviceListCommand packet;

    public RouterPacketTask(BasicSignalRouter router, DeviceListCommand command) {
        this.owner = router;
        this.packet = command;
    }

    @Override
    public void run() {
        owner.dispatcher.onReceivedCommand(packet);
    }
}
