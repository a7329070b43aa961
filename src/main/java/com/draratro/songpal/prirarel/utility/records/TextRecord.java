/*
 * Converts between NFC Forum Text records and a triple of text, language code and encoding flag.
 * The payload is a status byte, then the language code in US-ASCII, then the text in UTF-8 or
 * UTF-16. parse reads this layout and normalizes line breaks to LF, while toNdefRecord writes it
 * back with line breaks turned into CRLF.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class TextRecord implements IRecord {

    private final String mLocale;

    private final boolean mEncodeUTF8;

    private final String mText;

    public TextRecord(String text, String languageCode, boolean encodeInUTF8) {
        mText = text;
        mLocale = languageCode;
        mEncodeUTF8 = encodeInUTF8;
    }

    /**
     * Normalizes to LF first so that an existing CRLF is not doubled; e.g. a\r\nb\rc becomes
     * a\r\nb\r\nc.
     */
    private static String convertToCRLF(String string) {
        string = string.replaceAll("\r\n", "\n");
        string = string.replaceAll("\r", "\n");
        string = string.replaceAll("\n", "\r\n");
        return string;
    }

    /**
     * CRLF is replaced before lone CR so that it yields one LF and not two.
     */
    private static String convertToLf(String string) {
        string = string.replaceAll("\r\n", "\n");
        string = string.replaceAll("\r", "\n");
        return string;
    }

    public static boolean is(NdefRecord ndefRecord) {

        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static TextRecord parse(NdefRecord ndefRecord) throws FormatException {
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            throw new FormatException("TNF is NFC Forum well-known type");
        }

        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            throw new FormatException("type is not RTD Text");
        }

        final byte[] payload = ndefRecord.getPayload();
        if (payload.length == 0) {
            throw new FormatException("payload is empty");
        }
        // Bit 7 clear means UTF-8 and set means UTF-16; Java's UTF-16 decoder reads text without a
        // byte order mark as big-endian.
        final boolean encodeInUtf8 = (payload[0] & 128) == 0;
        final String textEncoding = encodeInUtf8 ? "UTF-8" : "UTF-16";
        // The low six bits give the language length, 0 to 63, and bit 6 is ignored.
        final int languageCodeLength = payload[0] & 0x3F;
        // E.g. status 0x02 needs at least 3 payload bytes, and with exactly 3 the text is empty.
        if (languageCodeLength + 1 > payload.length) {
            throw new FormatException("language code length exceeds payload");
        }

        try {
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);

            String languageCode = new String(payload, 1, languageCodeLength,
                    Charset.forName("US-ASCII"));
            text = convertToLf(text);

            return new TextRecord(text, languageCode, encodeInUtf8);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is reported as a format error.
            throw new FormatException();
        }
    }

    private static NdefRecord toNdefRecord(String languageCode, String text, boolean encodeInUtf8) {

        final byte[] languageBytes = languageCode.getBytes(Charset.forName("US-ASCII"));
        text =convertToCRLF(text);
        // Java's UTF-16 encoder writes a big-endian byte order mark before the text.
        final byte[] textBytes = text.getBytes(encodeInUtf8 ? Charset.forName("UTF-8")
                : Charset.forName("UTF-16"));
        final byte utfBit = (byte) (encodeInUtf8 ? 0 : 1 << 7);
        // The length is ORed in unmasked, so language codes must be at most 63 bytes to stay out
        // of bits 6 and 7.
        final byte status = (byte) (utfBit | languageBytes.length);

        byte[] data = null;
        final byte[][] assembling = {new byte[]{status}, languageBytes, textBytes};

        // Concatenates the status byte, the language bytes and the text bytes in that order; e.g.
        // language en with UTF-8 text hi gives 0x02, e, n, h, i.
        for (byte[] aAssembling : assembling) {
            if (data == null) {
                data = aAssembling;
            } else {
                final byte[] combined = new byte[data.length + aAssembling.length];
                System.arraycopy(data, 0, combined, 0, data.length);
                System.arraycopy(aAssembling, 0, combined, data.length, aAssembling.length);
                data = combined;
            }
        }

        return new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT,
                new byte[0],
                data);
    }

    @Override
    public String displayField() {
        return mText;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getText() {
        return mText;
    }

    public boolean isEncodeUTF8() {
        return mEncodeUTF8;
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(mLocale, mText, isEncodeUTF8());
    }
}
