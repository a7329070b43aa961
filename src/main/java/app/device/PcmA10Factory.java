/*
 * Passes through whatever the inherited readCommand returns. When the result is a
 * TrackInfoCommand, it first overwrites frequency, channel, title and extra with fixed values for
 * this factory.
 */
package app.device;

import app.command.LegacyCommandTable;
import app.command.TrackInfoCommand;
import app.message.BaseMessage;

public final class PcmA10Factory extends LegacyCommandTable {
    @Override
    public final BaseMessage readCommand() {
        BaseMessage readCommand = super.readCommand();
        if (!(readCommand instanceof TrackInfoCommand)) {
            return readCommand;
        }
        TrackInfoCommand trackInfoCommand = (TrackInfoCommand) readCommand;
        trackInfoCommand.frequency = 12288;
        trackInfoCommand.channel = (byte) 3;
        trackInfoCommand.title = "PCM-A10";
        trackInfoCommand.extra = (byte) 1;
        return readCommand;
    }
}
