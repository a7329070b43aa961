/*
 * Lets record wrappers expose a display string and rebuild their NdefRecord.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.NdefRecord;

public interface IRecord {

    String displayField();

    NdefRecord toRecord();
}
