/*
 * Models an NDEF Smart Poster: a well-known record whose payload is itself an NDEF message holding
 * exactly one URI record plus optional title, icon, action, size and type records. parse decodes
 * the nested message, turns each inner record into an IRecord through parseRecord, takes out the
 * single UriRecord and passes the rest to the constructor, which sorts them by class. toRecord
 * goes the other way: it writes the URI first, then the titles, the icons, and any action, size
 * and type records, and wraps the resulting message bytes as the outer payload.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartPosterRecord implements IRecord {

    private final UriRecord mUriRecord;

    /**
     * Titles and icons may repeat, so they are kept in lists; action, size and type each keep at
     * most one record.
     */
    private final List<TextRecord> mTitleRecordList = new ArrayList<TextRecord>();

    private final List<MimeRecord> mIconRecordList = new ArrayList<MimeRecord>();

    private final RecommendedActionRecord mActionRecord;

    private final SizeRecord mSizeRecord;

    private final TypeRecord mTypeRecord;

    /**
     * A null uriRecord fails only after being assigned. Records of any other class, such as
     * EmptyRecord, AndroidApplicationRecord or a nested SmartPosterRecord, as well as null
     * entries, match no branch and are dropped. For action, size and type, a later record replaces
     * an earlier one.
     */
    public SmartPosterRecord(UriRecord uriRecord, IRecord... otherRecords) throws FormatException {
        super();

        this.mUriRecord = uriRecord;
        if (uriRecord == null) {
            throw new FormatException("URI record is error format");
        }

        RecommendedActionRecord action = null;
        SizeRecord size = null;
        TypeRecord type = null;

        for (IRecord record : otherRecords) {
            if (record instanceof TextRecord) {
                mTitleRecordList.add((TextRecord) record);
            } else if (record instanceof MimeRecord) {
                mIconRecordList.add((MimeRecord) record);
            } else if (record instanceof RecommendedActionRecord) {
                action = (RecommendedActionRecord) record;
            } else if (record instanceof SizeRecord) {
                size = (SizeRecord) record;
            } else if (record instanceof TypeRecord) {
                type = (TypeRecord) record;
            }
        }

        this.mActionRecord = action;
        this.mSizeRecord = size;
        this.mTypeRecord = type;
    }

    /**
     * Requires exactly one UriRecord in the list; a second one, or none at all, raises
     * FormatException.
     */
    private static UriRecord getUriRecord(ArrayList<IRecord> records) throws FormatException {
        UriRecord uri = null;
        for (IRecord record : records) {
            if (record instanceof UriRecord) {
                if (uri != null) {
                    throw new FormatException("URI record is error");
                }
                uri = (UriRecord) record;
            }
        }
        if (uri == null) {
            throw new FormatException("there is not URI record");
        }

        return uri;
    }

    public static boolean is(NdefRecord ndefRecord) {
        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static SmartPosterRecord parse(NdefRecord ndefRecord) throws FormatException {

        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            throw new FormatException("TNF is not NFC Forum well-known type");
        }

        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_SMART_POSTER)) {
            throw new FormatException("tnf type is Illegal");
        }

        byte[] payload = ndefRecord.getPayload();
        // The payload must parse as a complete NDEF message, or the NdefMessage constructor's
        // FormatException propagates out of parse.
        NdefMessage message = new NdefMessage(payload);

        ArrayList<IRecord> records = parseRecords(message.getRecords());
        UriRecord uriRecord = getUriRecord(records);
        records.remove(uriRecord);

        IRecord[] recs = records.toArray(new IRecord[records.size()]);
        return new SmartPosterRecord(uriRecord, recs);
    }

    /**
     * Tries each record class in a fixed order and returns the first one whose is check succeeds.
     * Each is call runs a full parse, so a matching record is parsed twice. A nested Smart Poster
     * is parsed recursively through this same path. Returns null when no class accepts the record.
     */
    public static IRecord parseRecord(NdefRecord ndefRecord)
    {
        try {
            if (EmptyRecord.is(ndefRecord)) {
                return EmptyRecord.parse(ndefRecord);
            } else if (TextRecord.is(ndefRecord)) {
                return TextRecord.parse(ndefRecord);
            } else if (UriRecord.is(ndefRecord)) {
                return UriRecord.parse(ndefRecord);
            } else if (MimeRecord.is(ndefRecord)) {
                return MimeRecord.parse(ndefRecord);
            } else if (AndroidApplicationRecord.is(ndefRecord)) {
                return AndroidApplicationRecord.parse(ndefRecord);
            } else if (SmartPosterRecord.is(ndefRecord)) {
                return SmartPosterRecord.parse(ndefRecord);
            } else if (RecommendedActionRecord.is(ndefRecord)) {
                return RecommendedActionRecord.parse(ndefRecord);
            } else if (SizeRecord.is(ndefRecord)) {
                return SizeRecord.parse(ndefRecord);
            } else if (TypeRecord.is(ndefRecord)) {
                return TypeRecord.parse(ndefRecord);
            }
        } catch (FormatException e) {
            // Wraps the checked exception so that parseRecord need not declare it.
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Inner records that no class accepts, for which parseRecord returns null, are skipped and do
     * not fail the outer parse.
     */
    private static ArrayList<IRecord> parseRecords(NdefRecord[] ndefRecords) {
        ArrayList<IRecord> list = new ArrayList<IRecord>();
        for (NdefRecord record : ndefRecords) {
            IRecord parsed = parseRecord(record);
            if (parsed != null) {
                list.add(parsed);
            }
        }
        return list;
    }

    private static NdefRecord toNdefRecord(UriRecord uriRecord, List<TextRecord> titleRecords,
                                           List<MimeRecord> iconRecords,
                                           RecommendedActionRecord actionRecord,
                                           SizeRecord sizeRecord, TypeRecord typeRecord) {
        ArrayList<NdefRecord> list = new ArrayList<NdefRecord>();

        // The URI always goes first in the written message, while parse finds it by class at any
        // position.
        list.add(uriRecord.toRecord());

        for (TextRecord titleRecord : titleRecords) {
            list.add(titleRecord.toRecord());
        }

        for (MimeRecord iconRecord : iconRecords) {
            list.add(iconRecord.toRecord());
        }

        if (actionRecord != null) {
            list.add(actionRecord.toRecord());
        }

        if (sizeRecord != null) {
            list.add(sizeRecord.toRecord());
        }

        if (typeRecord != null) {
            list.add(typeRecord.toRecord());
        }

        NdefRecord[] records = list.toArray(new NdefRecord[list.size()]);
        NdefMessage message = new NdefMessage(records);

        // The nested message's bytes become the outer payload, with an empty id.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER,
                new byte[0], message.toByteArray());
    }

    @Override
    public String displayField() {
        return mUriRecord.getUri().toString();
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(mUriRecord, mTitleRecordList, mIconRecordList, mActionRecord, mSizeRecord, mTypeRecord);
    }
}
