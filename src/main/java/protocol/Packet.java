/*
 * Carries a byte payload, its length and a one-element flag array through an Android Parcel.
 * writeToParcel and CREATOR must write and read the three fields in the same order.
 */
package protocol;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Transport packet handed across the link boundary.
 */
public final class Packet implements Parcelable
{
    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>()
    {
        public Packet createFromParcel(Parcel in) {
            byte[] readData = null;
            Packet obj = new Packet();
            obj.length = in.readInt();
            // The length is checked against the bytes left in the parcel before allocating, so a
            // negative or oversized count fails with BadParcelableException.
            if (obj.length < 0 || obj.length > in.dataAvail())
            {
                throw new BadParcelableException("bad packet length: " + obj.length);
            }
            readData = new byte[(int) obj.length];
            in.readByteArray(readData);
            obj.data = readData;
            // readBooleanArray needs an array of the length that was written; writeToParcel writes
            // the default one-element flags.
            obj.flags = new boolean[1];
            in.readBooleanArray(obj.flags);
            return obj;
        }

        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };

    
    public byte[] data = null;
    public int length = 0;
    public boolean[] flags = new boolean[]
    { false, };

    
    
    public int describeContents() {
        return 0;
    }

    
    public void writeToParcel(Parcel out, int flags) {
        // The write order here, length then bytes then flags, must match the read order in
        // createFromParcel.
        out.writeInt(length);
        out.writeByteArray(data);
        out.writeBooleanArray(this.flags);
    }
}
