/*
 * Wraps a package-name string as an NDEF external-type record of type android.com:pkg and converts
 * between that record and a plain String. parse checks the TNF and the type bytes and then decodes
 * the payload as US-ASCII, and toRecord builds the same layout back with an empty id.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

public class AndroidApplicationRecord implements IRecord {

    /**
     * getBytes() uses the default charset, which for this all-ASCII literal yields the 15 bytes of
     * the text under any ASCII-compatible default.
     */
    public static final byte[] RTD_ANDROID_APP = "android.com:pkg".getBytes();

    private final String mPackageName;

    public AndroidApplicationRecord(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Runs a full parse only to learn whether it succeeds, turning its FormatException into false
     * and discarding the result.
     */
    public static boolean is(NdefRecord ndefRecord) {

        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static AndroidApplicationRecord parse(NdefRecord ndefRecord) throws FormatException {

        if (ndefRecord.getTnf() != NdefRecord.TNF_EXTERNAL_TYPE) {
            throw new FormatException("TNF in not NFC Forum well-known type");
        }

        if (!Arrays.equals(ndefRecord.getType(), RTD_ANDROID_APP)) {
            throw new FormatException("type is not " + new String(RTD_ANDROID_APP));
        }

        // Bytes outside ASCII decode to replacement characters, so only ASCII package names
        // round-trip unchanged.
        String packageName = new String(ndefRecord.getPayload(), Charset.forName("US-ASCII"));

        return new AndroidApplicationRecord(packageName);
    }

    private static NdefRecord toNdefRecord(String packageName) {

        byte[] payload;
        payload = packageName.getBytes(Charset.forName("US-ASCII"));

        return new NdefRecord(
                NdefRecord.TNF_EXTERNAL_TYPE,
                RTD_ANDROID_APP,
                new byte[0],
                payload
        );
    }

    @Override
    public String displayField() {
        return mPackageName;
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(mPackageName);
    }
}
