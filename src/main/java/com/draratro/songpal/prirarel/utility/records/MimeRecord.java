/*
 * Holds a media-type record as a MIME type string plus its raw payload bytes. parse accepts only
 * TNF_MIME_MEDIA and decodes the type bytes as US-ASCII, and toRecord re-encodes them the same way
 * with an empty id.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;

public class MimeRecord implements IRecord {

    private final String mMimeType;

    /**
     * Kept by reference and returned as the same array by getPayload, so changes made to it before
     * toRecord is called show up in the record it builds.
     */
    private final byte[] mPayload;

    public MimeRecord(String mimeType, byte[] payload) {
        mMimeType = mimeType;
        mPayload = payload;
    }

    public static boolean is(NdefRecord ndefRecord) {
        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static MimeRecord parse(NdefRecord ndefRecord) throws FormatException {
        if (ndefRecord.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
            throw new FormatException("TNF is not media-type");
        }

        // Only the type is decoded to text; the payload bytes are stored as they are.
        String mime = new String(ndefRecord.getType(), Charset.forName("US-ASCII"));
        return new MimeRecord(mime, ndefRecord.getPayload());
    }

    private static NdefRecord toNdefRecord(String mime, byte[] payload) {
        return new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mime.getBytes(Charset.forName("US-ASCII")), new byte[0], payload);
    }

    @Override
    public String displayField() {
        return mMimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(getMimeType(), getPayload());
    }
}
