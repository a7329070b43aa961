/*
 * Builds one wire frame and holds it in buffer. encode lays out a lead byte 0x09, the command, a
 * big-endian 32-bit id, the data and a one-byte additive checksum, then escapes that block and
 * wraps it between 0x3E and 0x3C markers. FrameParser.decode builds the reverse Frame: it stores
 * the unescaped block with its checksum, and getPayload and getCommand read from that.
 */
package protocol;

import app.capability.DeviceViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Wire-framed message body.
 */
public final class Frame
{
    /**
     * Shared by every Frame; encode resets it before each use.
     */
    public static final SumChecksum checksum = new SumChecksum();
    
    public ByteArrayOutputStream buffer;


    
    public Frame()
    {
        buffer = new ByteArrayOutputStream();
    }


    
    public void encode(byte[] data, int dataid, byte command)
    {
        
        buffer.reset();
        // The unescaped block is built here first, so the checksum and the escaping both run over
        // the whole block.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        
        
        head.write((byte)0x09);
        
        
        head.write(command);
        
        
        // The id goes out high byte first, so 0x01020304 is written as 01 02 03 04.
        byte dataidh = (byte) ((dataid >> 24) & 0x00FF);
        head.write(dataidh);

        byte dataidm = (byte) ((dataid >> 16) & 0x00FF);
        head.write(dataidm);

        byte dataidl = (byte) ((dataid >> 8) & 0x00FF);
        head.write(dataidl);

        byte dataids = (byte) (dataid & 0x000000FF);
        head.write(dataids);

        
        try
        {
            head.write(data);
        }
        catch (IOException e1)
        {
            DeviceViewHelper.logErrorException(e1);
        }
        
        
        checksum.reset();
        checksum.update(head.toByteArray(), 0, head.size());
        // Only the low 8 bits of the sum are kept. For example, the block 09 01 00 00 00 01 sums
        // to 0x0B, so 0x0B is appended.
        head.write((byte) checksum.getValue());

        
        byte[] headB = head.toByteArray();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b_0B = { 0x3D, 0x2E };
        byte[] b_0C = { 0x3D, 0x2C };
        byte[] b_0D = { 0x3D, 0x2D };
        // Each reserved byte becomes 0x3D followed by that byte with bit 0x10 cleared, so 0x3C
        // turns into 3D 2C. FrameParser.decode ORs 0x10 back in. The checksum byte is escaped as
        // well.
        buf.write((byte)0x3E);
        
        for (byte b : headB)
        {
            switch (b)
            {
            case (byte)0x3E:
                buf.write(b_0B, 0, b_0B.length);
                break;
            case (byte)0x3C:
                buf.write(b_0C, 0, b_0C.length);
                break;
            case (byte)0x3D:
                buf.write(b_0D, 0, b_0D.length);
                break;
            default:
                buf.write(b);
            }
        }
        
        buf.write((byte)0x3C);

        
        // From here on, buffer holds the escaped, framed bytes rather than the bare block.
        buffer = buf;
    }


    
    public ByteArrayOutputStream getPayload()
    {
        byte[] data = buffer.toByteArray();
        // Skips the first two bytes. On a decoded frame that leaves the id, the data and the
        // checksum, so a 9-byte buffer yields 7 bytes.
        int length = buffer.size() - 2;
        
        
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(data, 2, length);
        
        
        return stream;
    }


    
    public byte getCommand(){
        // On a decoded frame, index 0 is the 0x09 lead byte and index 1 is the command.
        return buffer.toByteArray()[1];
    }
}
