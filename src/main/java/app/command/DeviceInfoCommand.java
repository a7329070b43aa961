/*
 * Reads a device info response: mode at byte 5 and an entry count at byte 6. Only when the count
 * is at least 1 does it read one entry: channel, flag, a 16-bit big-endian sample rate, three
 * packed BCD values, a status byte and a length-prefixed name. serialize returns null, so this
 * message is only parsed.
 */
package app.command;

import app.base.BaseCommand;
import app.capability.DeviceViewHelper;
import java.io.ByteArrayOutputStream;

public class DeviceInfoCommand extends BaseCommand {
    public byte mode = 0;
    public byte channel = 0;
    public byte flag = 0;
    public int count = 0;
    public byte gainLevel = 0;
    public byte muteState = 0;
    public byte limitState = 0;
    public int sampleRate = 0;
    public byte status = 0;
    public String name = null;

    public DeviceInfoCommand() {
        this.code = (byte) 18;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.mode = data[5];
        this.count = data[6] & 255;
        if (this.count >= 1) {
            this.channel = data[7];
            this.flag = data[8];
            this.sampleRate = data[9] & 255;
            this.sampleRate = (data[10] & 255) | ((this.sampleRate << 8) & 65280);
            // encodeBcd turns a byte's two decimal digits into a number, so 0x42 gives 42; a
            // nibble above 9 gives -1.
            this.gainLevel = encodeBcd(data[11]);
            this.muteState = encodeBcd(data[12]);
            this.limitState = encodeBcd(data[13]);
            this.status = data[14];
            int nameLength = data[15] & 255;
            // The name starts at byte 16 and must end at least one byte before the end of the
            // array; otherwise name keeps its earlier value.
            if (data.length - 17 < nameLength) {
                DeviceViewHelper.logDebugTagged("setCommandStream", "CommanddataByte.length:" + data.length + " length:" + nameLength);
                return;
            }
            this.name = new String(data, 16, nameLength);
        }
    }
}
