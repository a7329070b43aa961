/*
 * Holds the Smart Poster type record, of type t, whose payload is a MIME type string in UTF-8.
 * parse and toNdefRecord convert between the payload bytes and that string, using an empty id.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

public class TypeRecord implements IRecord {

    private static final byte[] TYPE_RECORD_TYPE = new byte[]{'t'};

    private final String mMimeType;

    public TypeRecord(String type) {
        mMimeType = type;
    }

    public static boolean is(NdefRecord ndefRecord) {
        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static TypeRecord parse(NdefRecord ndefRecord) throws FormatException {

        // Only the type bytes are checked, so any TNF with type t matches, and an empty payload
        // yields an empty string.
        if (!Arrays.equals(ndefRecord.getType(), TYPE_RECORD_TYPE)) {
            throw new FormatException("type is not Type record");
        }

        byte[] payload = ndefRecord.getPayload();
        // Invalid UTF-8 sequences become replacement characters and do not raise a
        // FormatException.
        String mime = new String(payload, Charset.forName("UTF-8"));

        return new TypeRecord(mime);
    }

    private static NdefRecord toNdefRecord(String mime) {
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, TYPE_RECORD_TYPE, new byte[0],
                mime.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public String displayField() {
        return getType();
    }

    public String getType() {
        return mMimeType;
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(getType());
    }
}
