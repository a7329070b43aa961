/*
 * Adds unsigned byte values into a long without wrapping; Frame and FrameParser keep only its low
 * byte.
 */
package protocol;

import java.util.zip.Checksum;

/**
 * Additive checksum over byte values for framed payloads.
 */
public final class SumChecksum implements Checksum
{
    public long sum;

    
    @Override
    public final long getValue()
    {
        return sum;
    }


    
    @Override
    public final void reset()
    {
        sum = 0;
    }

    
    @Override
    public final void update(int oneByte)
    {
        // The mask counts a byte of 0xFF as 255 rather than -1.
        sum += (oneByte & 0xFF);
    }

    
    @Override
    public final void update(byte[] b, int off, int len)
    {
        for(int i = 0; i < len; i++)
        {
            update(b[i + off]);
        }
    }

}
