package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * File name notice (code 52): result flag at byte 5, the item ids at 6 and 7 (7/8 for the file
 * name), then a length byte and the name.
 */
public final class LabelCommand extends BaseCommand {
    public byte flag;
    public byte typeA;
    public byte typeB;
    public String label;

    public LabelCommand() {
        this.code = (byte) 52;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.flag = data[5];
        this.typeA = data[6];
        this.typeB = data[7];
        this.label = new String(data, 9, data[8] & 255);
    }
}
