/*
 * Parses a list response into a status byte and ListItem entries. addItem builds each entry from
 * four bytes: code, sub-code and a 16-bit big-endian parameter, so 01 2C gives 300. serialize
 * returns null.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ItemListResponse extends BaseCommand {
    public byte status = 0;
    public final ArrayList items = new ArrayList();

    public final class ListItem {
        public byte code;
        public byte subCode;
        public int param;

        @Override
        public final String toString() {
            return "[itemIdH: " + ((int) this.code) + "/ itemIdL: " + ((int) this.subCode) + "/ param: " + this.param + "]";
        }
    }

    public ItemListResponse() {
        this.code = (byte) 24;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        // Both fields are reset first, so a second parse replaces the list instead of appending to
        // it.
        this.status = 0;
        this.items.clear();
        this.status = data[5];
        int count = data[6] & 255;
        int idx = 7;
        // Stops at the declared count or when fewer than four bytes remain, so a truncated frame
        // yields a partial list without an exception.
        for (int i = 0; i < count && idx + 3 < data.length; i++) {
            addItem(data[idx], data[idx + 1], (data[idx + 3] & 255) | ((data[idx + 2] & 255) << 8 & 65280));
            idx += 4;
        }
    }

    public final void addItem(byte code, byte subCode, int param) {
        ListItem listItem = new ListItem();
        listItem.code = code;
        listItem.subCode = subCode;
        listItem.param = param;
        this.items.add(listItem);
    }
}
