/*
 * Runnable that SignalRouter posts on its handler; when run it hands its ChannelLevelCommand to
 * the owner's dispatcher.onReceivedCommand.
 */
package app.routing;

import app.command.ChannelLevelCommand;

public final class RouterBatchTask implements Runnable {

    public final SignalRouter owner;
    public final ChannelLevelCommand batch;

    public RouterBatchTask(SignalRouter router, ChannelLevelCommand command) {
        this.owner = router;
        this.batch = command;
    }

    @Override
    public void run() {
        owner.dispatcher.onReceivedCommand(batch);
    }
}
