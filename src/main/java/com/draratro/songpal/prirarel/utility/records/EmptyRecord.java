/*
 * Represents an NDEF record whose TNF is empty. It offers two ways to build one: assembling raw
 * header bytes into a one-record message, or calling the NdefRecord constructor in toRecord. parse
 * accepts any TNF_EMPTY record regardless of its type or payload.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class EmptyRecord implements IRecord {

    public static NdefRecord createPlainEmptyNdefRecord() {
        // Record header MB | ME | SR with TNF empty, followed by zero type and payload lengths
        byte header = (byte) (0x80 | 0x40 | 0x10);
        // Three bytes: the header, then type length 0, then a one-byte payload length 0 as the SR
        // flag allows; there is no id-length byte because the IL flag is clear.
        byte[] prefix = { header, 0, 0 };

        try {
            NdefMessage msg = new NdefMessage(prefix);

            return msg.getRecords()[0];
        } catch (FormatException e) {
            // Wraps the checked exception so callers need not handle a FormatException for this
            // fixed input.
            throw new RuntimeException(e);
        }
    }

    public static boolean is(NdefRecord ndefRecord) {

        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static EmptyRecord parse(NdefRecord ndefRecord) throws FormatException {

        if (ndefRecord.getTnf() != NdefRecord.TNF_EMPTY) {
            throw new FormatException("TNF is not NFC Forum well-known type");
        }

        return new EmptyRecord();
    }

    @Override
    public String displayField() {
        return "(Empty)";
    }

    @Override
    public NdefRecord toRecord() {
        return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0], new byte[0]);
    }
}
