package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Peak level notice (code 54): result flag at byte 5, the item ids at 6 and 7 (7/13 for the peak
 * level), the left and right peak levels in the level record encoding, then the two over flags.
 */
public final class PeakLevelCommand extends BaseCommand {
    public byte flag;
    public byte status;
    public byte mode;
    public int peakLeft;
    public int peakRight;
    public byte peakOverL;
    public byte peakOverR;

    public PeakLevelCommand() {
        this.code = (byte) 54;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.flag = data[5];
        this.status = data[6];
        this.mode = data[7];
        this.peakLeft = ChannelLevelCommand.decodeLevel(data[8], data[9]);
        this.peakRight = ChannelLevelCommand.decodeLevel(data[10], data[11]);
        this.peakOverL = data[12];
        this.peakOverR = data[13];
    }
}
