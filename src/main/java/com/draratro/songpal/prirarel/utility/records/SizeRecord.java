/*
 * Carries a 32-bit size as a record of type s with a four-byte big-endian payload. parse rebuilds
 * the int from the bytes, toNdefRecord splits it back into bytes, and displayField prints it as
 * unsigned.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.Arrays;

public class SizeRecord implements IRecord {

    private static final byte[] SIZE_RECORD_TYPE = new byte[]{'s'};

    private final int mSize;

    public SizeRecord(int size) {
        mSize = size;
    }

    public static boolean is(NdefRecord ndefRecord) {
        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static SizeRecord parse(NdefRecord ndefRecord) throws FormatException {
        // Only the type is checked, so a record of any TNF with type s is accepted.
        if (!Arrays.equals(ndefRecord.getType(), SIZE_RECORD_TYPE)) {
            throw new FormatException("Type is not SizeRecord");
        }

        byte[] payload = ndefRecord.getPayload();
        if (payload == null || payload.length != 4) {
            throw new FormatException("length is Illegal");
        }

        int size = 0;
        for (byte b : payload) {
            // Big-endian accumulation, with the 0xFF mask stopping sign extension; e.g. {0,0,1,0}
            // gives 256 and four 0xFF bytes give -1.
            size = (size << 8) | (b & 0xFF);
        }

        return new SizeRecord(size);
    }

    private static NdefRecord toNdefRecord(int size) {
        byte[] value = new byte[4];

        for (int i = 0; i < value.length; i++) {
            // Fills bytes from the top down: i=0 shifts by 24 and i=3 by 0, and the cast keeps
            // only the low eight bits.
            value[i] = (byte) (size >> (((value.length - 1) - i) * Byte.SIZE));
        }

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, SIZE_RECORD_TYPE, new byte[0], value);
    }

    @Override
    public String displayField() {
        // The mask widens the int to an unsigned long, so -1 is shown as 4294967295 and not as a
        // negative number.
        return String.valueOf(0xFFFFFFFFL & mSize);
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(mSize);
    }
}
