package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Sets an item value: code, itemIdH, itemIdL, then the value as 16-bit big-endian. The recorder
 * answers with the item's new value (code 24).
 */
public final class SettingsCommand extends BaseCommand {
    public byte itemIdH = 0;
    public byte itemIdL = 0;
    public int value = 0;

    public SettingsCommand() {
        this.code = (byte) 25;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        byteArrayOutputStream.write(this.itemIdH);
        byteArrayOutputStream.write(this.itemIdL);
        byteArrayOutputStream.write(this.value >> 8);
        byteArrayOutputStream.write(this.value);
        return byteArrayOutputStream;
    }
}
