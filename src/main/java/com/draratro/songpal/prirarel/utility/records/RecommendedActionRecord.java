/*
 * Maps the act record that SmartPosterRecord collects to one of three RecommendedAction values and
 * back. parse checks only the type bytes, not the TNF, and reads just the first payload byte. An
 * empty payload or an unknown byte yields a null action, which displayField shows as Undefined and
 * toRecord writes as DO_THE_ACTION.
 */
package com.draratro.songpal.prirarel.utility.records;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.Arrays;

public class RecommendedActionRecord implements IRecord {

    private static final byte[] ACTION_RECORD_TYPE = new byte[]{'a', 'c', 't'};

    private final RecommendedAction mRecommendedAction;

    public RecommendedActionRecord(RecommendedAction recommendedAction) {
        mRecommendedAction = recommendedAction;
    }

    public static boolean is(NdefRecord ndefRecord) {
        try {
            parse(ndefRecord);
            return true;
        } catch (FormatException e) {
            return false;
        }
    }

    public static RecommendedActionRecord parse(NdefRecord ndefRecord) throws FormatException {
        // Any TNF passes as long as the type bytes equal act.
        if (!Arrays.equals(ndefRecord.getType(), ACTION_RECORD_TYPE)) {
            throw new FormatException("Type is not RecommendeAction");
        }

        byte[] payload = ndefRecord.getPayload();
        RecommendedAction action = null;
        // Only byte 0 is read and any further payload bytes are ignored; e.g. payload {2, 9} gives
        // OPEN_FOR_EDITING.
        if (payload != null && payload.length > 0) {
            action = toRecommendedAction(payload[0]);
        }

        return new RecommendedActionRecord(action);
    }

    private static NdefRecord toNdefRecord(RecommendedAction action) {
        // A null action is written as 0, so a record parsed from an unknown byte such as 5 is
        // written back out as DO_THE_ACTION.
        byte value = ((action != null)
                ? action.getByte()
                : RecommendedAction.DO_THE_ACTION.getByte());

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, ACTION_RECORD_TYPE, new byte[0],
                new byte[]{value});

    }

    /**
     * Linear search over the three constants, returning null when no constant's byte matches.
     */
    private static RecommendedAction toRecommendedAction(byte action) {
        RecommendedAction[] values = RecommendedAction.values();
        for (RecommendedAction recommendedAction : values) {
            if (recommendedAction.getByte() == action) {
                return recommendedAction;
            }
        }
        return null;
    }

    @Override
    public String displayField() {
        String field;
        if (getRecommendedAction() == RecommendedAction.DO_THE_ACTION) {
            field = "Do the Action";
        } else if (getRecommendedAction() == RecommendedAction.OPEN_FOR_EDITING) {
            field = "Open for editing";
        } else if (getRecommendedAction() == RecommendedAction.SAVE_FOR_LATER) {
            field = "Save for later";
        } else {
            field = "Undefined";
        }
        return field;
    }

    public RecommendedAction getRecommendedAction() {
        return mRecommendedAction;
    }

    @Override
    public NdefRecord toRecord() {
        return toNdefRecord(mRecommendedAction);
    }

    public enum RecommendedAction {
        DO_THE_ACTION((byte) 0), SAVE_FOR_LATER((byte) 1), OPEN_FOR_EDITING((byte) 2);

        /**
         * A boxed Byte that getByte unboxes; it is never null because each constant passes a
         * literal.
         */
        private final Byte mAction;

        RecommendedAction(Byte action) {
            mAction = action;
        }

        public byte getByte() {
            return mAction;
        }
    }
}
