package buffer;

import app.capability.DeviceViewHelper;

import java.nio.ByteBuffer;

public class PacketBuffer
{
	public int position;
	public ByteBuffer buffer;
	public int start;
	public int size;

    public PacketBuffer() {
        // Makes sure the shared helper instance exists.
        if (DeviceViewHelper.sInstance == null)
        	DeviceViewHelper.sInstance = new DeviceViewHelper();
    }

    // Reads a short at start + index, or 0 when index is not below size.
    public final int readShort(int index) {
        return index < size ? buffer.getShort(start + index) : 0;
    }
}
