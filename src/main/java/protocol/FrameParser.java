/*
 * Turns received bytes back into a Frame. It skips 0x3E markers, undoes 0x3D escapes and stops at
 * the 0x3C end marker, then checks the last byte against the additive sum of the bytes before it.
 * It returns null when nothing is left or the checksum does not match. Otherwise it returns a
 * Frame whose buffer is the unescaped block, checksum included.
 */
package protocol;

import app.capability.DeviceViewHelper;

import java.io.ByteArrayOutputStream;

/**
 * Frame decoder.
 */
public final class FrameParser
{
    public static final SumChecksum checksum = new SumChecksum();

    
    public static Frame decode(ByteArrayOutputStream stream)
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] bytes = stream.toByteArray();
        int size = stream.size();
        for (int i = 0; i < size; i++)
        {
            byte b = bytes[i];
            switch (b)
            {
            case 61:
                // An escape byte in the last position is dropped. Otherwise the next byte is ORed
                // with 0x10, so 3D 2E yields 0x3E.
                if (++i >= size) break;
                buf.write((byte) (0x10 | bytes[i]));
                break;
            case 62:
                break;
            case 60:
                // Setting i to size ends the loop, so any bytes after the end marker are ignored.
                i = size;
                break;
            default:
                buf.write(b);
            }
        }

        
        if (buf.size() == 0)
        {
            return null;
        }
        // The last unescaped byte is the transmitted checksum; everything before it is summed.
        int checkpos = buf.size() - 1;
        byte crc = buf.toByteArray()[checkpos];
        ByteArrayOutputStream heads = new ByteArrayOutputStream();
        byte[] payload = buf.toByteArray();
        int head_len = buf.size() - 1;
        checksum.reset();
        heads.write(payload, 0, head_len);
        checksum.update(heads.toByteArray(), 0, heads.size());
        byte checksum_value = (byte)checksum.getValue();
        // Both sides are cast to byte, so only the low 8 bits are compared.
        if (crc != checksum_value)
        {
            DeviceViewHelper.logDebugTagged("a", "CRC ERROR ORG:" + DeviceViewHelper.toHex(crc) + " checksum:" + DeviceViewHelper.toHex(checksum_value));
            // Briefly takes the helper's class lock.
            synchronized (DeviceViewHelper.class) {}
            // Logs the raw bytes, escapes included, as they were received.
            DeviceViewHelper.logDebugTagged("a", "APP<-ACC :" + DeviceViewHelper.bytesToHex(bytes));
            return null;
        }

        Frame packet = new Frame();
        packet.buffer = buf;
        return packet;
    }
}
