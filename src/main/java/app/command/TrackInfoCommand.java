package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Protocol version notice (code 0): protocol version (16-bit big-endian) at byte 5, capability
 * version at 7, resource remap type at 8, then the model name and the device UUID, each a length
 * byte followed by the text.
 */
public final class TrackInfoCommand extends BaseCommand {
    public int frequency;
    public byte channel;
    public byte extra;
    public String title;
    public String artist;

    public TrackInfoCommand() {
        this.code = (byte) 0;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.frequency = ((data[5] & 255) << 8) | (data[6] & 255);
        this.channel = data[7];
        this.extra = data[8];
        int titleLength = data[9] & 255;
        this.title = new String(data, 10, titleLength);
        int artistPos = 10 + titleLength;
        this.artist = new String(data, artistPos + 1, data[artistPos] & 255);
    }
}
