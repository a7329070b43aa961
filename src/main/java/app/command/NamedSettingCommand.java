/*
 * Builds the outgoing code-27 request: set itemIdH, itemIdL, type and name, then call serialize.
 * Incoming data is ignored by parse.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sets a named item, such as a track mark: code, itemIdH, itemIdL, type, then a length byte and
 * the name.
 */
public final class NamedSettingCommand extends BaseCommand {
    public byte itemIdH = 0;
    public byte itemIdL = 0;
    public int type = 0;
    public String name = "";

    public NamedSettingCommand() {
        this.code = (byte) 27;
    }

    @Override
    public final void parse(byte[] data) {
    }

    @Override
    public final ByteArrayOutputStream serialize() {
        // A null name is sent as an empty name with length 0.
        byte[] nameBytes = this.name == null ? new byte[0] : this.name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.code);
        byteArrayOutputStream.write(this.itemIdH);
        byteArrayOutputStream.write(this.itemIdL);
        // type is an int, but write keeps only its low 8 bits.
        byteArrayOutputStream.write(this.type);
        // The length counts UTF-8 bytes, not characters: "é" is two bytes, so 2 is written.
        byteArrayOutputStream.write(nameBytes.length);
        byteArrayOutputStream.write(nameBytes, 0, nameBytes.length);
        return byteArrayOutputStream;
    }
}
