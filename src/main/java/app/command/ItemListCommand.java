package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Capability list (code 3): the entry count at byte 5, then per entry itemIdH, itemIdL and the
 * type; a fixed entry (type 2) carries one value byte, a variable entry (type 1) a count byte and
 * that many 16-bit big-endian values.
 */
public final class ItemListCommand extends BaseCommand {
    public final ArrayList items = new ArrayList();

    public static final class ItemEntry {
        public byte itemIdH;
        public byte itemIdL;
        public byte typeInfo;
        public byte typeValue;
        public List<Integer> params = new ArrayList<>();

        public void addParam(int param) {
            params.add(param);
        }

        @Override
        public String toString() {
            return "[itemIdH: " + itemIdH + "/ itemIdL: " + itemIdL + "/ typeInfo: " + typeInfo
                    + "/ typeValue: " + typeValue + "/ params: " + params + "]";
        }
    }

    public ItemListCommand() {
        this.code = (byte) 3;
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.items.clear();
        int count = data[5] & 255;
        int idx = 6;
        for (int i = 0; i < count; i++) {
            ItemEntry entry = new ItemEntry();
            entry.itemIdH = data[idx];
            entry.itemIdL = data[idx + 1];
            entry.typeInfo = data[idx + 2];
            idx += 3;
            if (entry.typeInfo == 2) {
                entry.typeValue = data[idx++];
            } else {
                int paramCount = data[idx++] & 255;
                for (int p = 0; p < paramCount; p++) {
                    entry.addParam(((data[idx] & 255) << 8) | (data[idx + 1] & 255));
                    idx += 2;
                }
            }
            this.items.add(entry);
        }
    }
}
