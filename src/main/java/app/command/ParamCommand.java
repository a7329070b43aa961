package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

/**
 * A parameter report: the status at byte 5, the entry count at byte 6, then per entry an id byte
 * and a 32-bit big-endian value.
 */
public abstract class ParamCommand extends BaseCommand {
    public byte status = 0;
    public final LinkedHashMap<Byte, Integer> params = new LinkedHashMap<>();

    /**
     * Returns -1 for an id the report does not carry.
     */
    public int getParam(byte id) {
        Integer value = params.get(id);
        return value == null ? -1 : value;
    }

    public void setParam(byte id, int value) {
        params.put(id, value);
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        this.params.clear();
        this.status = data[5];
        int count = data[6] & 255;
        int idx = 7;
        for (int i = 0; i < count; i++) {
            int value = ((data[idx + 1] & 255) << 24) | ((data[idx + 2] & 255) << 16)
                    | ((data[idx + 3] & 255) << 8) | (data[idx + 4] & 255);
            setParam(data[idx], value);
            idx += 5;
        }
    }
}
