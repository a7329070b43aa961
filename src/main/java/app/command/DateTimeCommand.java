package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;

/**
 * Time information notice (code 50): result flag at byte 5, the item ids at 6 and 7 (kept in hour
 * and minute), then the hours (16-bit big-endian, kept in year), minutes (month) and seconds
 * (day).
 */
public class DateTimeCommand extends BaseCommand {
    public byte flag;
    public byte hour;
    public byte minute;
    public int year;
    public byte month;
    public byte day;

    public DateTimeCommand() {
        this.code = (byte) 50;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.flag = data[5];
        this.hour = data[6];
        this.minute = data[7];
        this.year = ((data[8] & 255) << 8) | (data[9] & 255);
        this.month = data[10];
        this.day = data[11];
    }
}
