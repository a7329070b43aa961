package app.device;

import app.command.LegacyCommandTable;
import app.command.TrackInfoCommand;
import app.message.BaseMessage;

/**
 * Returns the inherited readCommand result unchanged, except that a TrackInfoCommand gets
 * frequency, channel, title and extra replaced with this factory's fixed values.
 */
public final class PcmD10Factory extends LegacyCommandTable {
    @Override
    public final BaseMessage readCommand() {
        BaseMessage readCommand = super.readCommand();
        if (!(readCommand instanceof TrackInfoCommand)) {
            return readCommand;
        }
        TrackInfoCommand trackInfoCommand = (TrackInfoCommand) readCommand;
        trackInfoCommand.frequency = 12304;
        trackInfoCommand.channel = (byte) 4;
        trackInfoCommand.title = "PCM-D10";
        trackInfoCommand.extra = (byte) 2;
        return readCommand;
    }
}
