/*
 * Parses a frame of fixed 17-byte level records into the inherited records list, using decodeLevel
 * for each two-byte level. The record count is at byte 5 and records start at byte 6. Each record
 * holds a status byte, left and right levels, left and right over flags, a four-byte big-endian
 * over level, left and right peak levels, and left and right peak-over flags. A frame too short
 * for the next record stops parsing and keeps the records read so far; an invalid field empties
 * the list and sets it to null.
 */
package app.command;

import app.capability.DeviceViewHelper;

public final class ChannelLevelCommand extends LevelRecordCommand {
    /**
     * Returned for the (-1, -1) pair and used as the ceiling for every decoded level, so
     * decodeLevel never returns more than this.
     */
    private static final int LEVEL_ZERO_DBFS = 19299;

    public ChannelLevelCommand() {
        this.code = (byte) 64;
    }

    // Decodes a two-byte level; (-1, -1) and results above the limit yield LEVEL_ZERO_DBFS.
    public static int decodeLevel(byte high, byte low) {
        // Both bytes equal to -1 are a marker rather than a number, and they skip the range check
        // below.
        if (high == -1 && low == -1) {
            return LEVEL_ZERO_DBFS;
        }
        // The high byte is an offset from 64 in steps of 100, with the sign flipped: high 66 gives
        // -200 and high 62 gives 200.
        int level = (high - 64) * -100;
        // The low byte must be 0 to 99. parseRecords catches the thrown exception and rejects the
        // record.
        if (low < 0 || low > 99) {
            throw new IllegalArgumentException();
        }
        // The low part moves the value away from zero: high 66 with low 5 gives -205, high 62 with
        // low 5 gives 205, and high 64 with low 7 gives 7.
        int result = level < 0 ? level - low : level + low;
        return result <= LEVEL_ZERO_DBFS ? result : LEVEL_ZERO_DBFS;
    }

    @Override
    public final void parseRecords(byte[] data) {
        this.records.clear();
        // The count is read unsigned, so a byte of -1 means 255 records.
        int count = data[5] & 255;
        int offset = 6;
        for (int index = 0; index < count; index++) {
            int levelLPos = offset + 1;
            // Requires all 17 bytes, offset through offset + 16, to be present; a truncated tail
            // ends the loop but keeps the records already added.
            if (offset + 16 >= data.length) {
                DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() break.");
                break;
            }
            LevelRecord levelRecord = new LevelRecord();
            levelRecord.recStatus = data[offset];
            byte recStatus = levelRecord.recStatus;
            if (recStatus == 1 || recStatus == 2) {
                int levelRPos = offset + 3;
                byte levelLHigh = data[levelLPos];
                byte levelLLow = data[offset + 2];
                int overLPos = offset + 5;
                // Each nested try wraps one decodeLevel call, so its catch can log which field had
                // an out-of-range low byte. Every failure path falls through to the discard after
                // the if chain.
                try {
                    levelRecord.levelL = decodeLevel(levelLHigh, levelLLow);
                    byte levelRHigh = data[levelRPos];
                    byte levelRLow = data[offset + 4];
                    int overRPos = offset + 6;
                    try {
                        levelRecord.levelR = decodeLevel(levelRHigh, levelRLow);
                        byte overL = data[overLPos];
                        levelRecord.overL = overL;
                        // Over and peak-over flags accept only 0 or 1. The raw byte is stored
                        // before the check so the log can show it.
                        if (overL == 0 || overL == 1) {
                            int overLevelPos0 = offset + 7;
                            byte overR = data[overRPos];
                            levelRecord.overR = overR;
                            if (overR == 0 || overR == 1) {
                                int overLevelPos1 = offset + 8;
                                int overLevelPos2 = offset + 9;
                                int overLevelPos3 = offset + 10;
                                // Bytes offset + 7 to offset + 10 form an unsigned big-endian
                                // 32-bit value held in a long. For example, 00 01 02 03 gives
                                // 66051, and FF 00 00 00 stays positive.
                                long overLevelTop = (data[overLevelPos0] & 255L) << 24;
                                levelRecord.overLevelL = (~16777215L) & overLevelTop;
                                levelRecord.overLevelL = (((data[overLevelPos1] & 255) << 16) & 16711680) | levelRecord.overLevelL;
                                levelRecord.overLevelL = (((data[overLevelPos2] & 255) << 8) & 65280) | ((data[overLevelPos3] & 255) << 0) | levelRecord.overLevelL;
                                byte peakLHigh = data[offset + 11];
                                byte peakLLow = data[offset + 12];
                                int peakRPos = offset + 13;
                                try {
                                    levelRecord.peakL = decodeLevel(peakLHigh, peakLLow);
                                    byte peakRHigh = data[peakRPos];
                                    byte peakRLow = data[offset + 14];
                                    int peakOverLPos = offset + 15;
                                    try {
                                        levelRecord.peakR = decodeLevel(peakRHigh, peakRLow);
                                        byte peakOverL = data[peakOverLPos];
                                        levelRecord.peakOverL = peakOverL;
                                        if (peakOverL == 0 || peakOverL == 1) {
                                            byte peakOverR = data[offset + 16];
                                            levelRecord.peakOverR = peakOverR;
                                            if (peakOverR == 0 || peakOverR == 1) {
                                                // A fully valid record is kept and the offset moves
                                                // to the next 17-byte record; continue skips the
                                                // discard block.
                                                this.records.add(levelRecord);
                                                offset += 17;
                                                continue;
                                            } else {
                                                DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() PeakOver Rch invalid value: " + ((int) levelRecord.peakOverR));
                                            }
                                        } else {
                                            DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() PeakOver Lch invalid value: " + ((int) levelRecord.peakOverL));
                                        }
                                    } catch (IllegalArgumentException e) {
                                        DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() PeakLevel Rch invalid value.");
                                    }
                                } catch (IllegalArgumentException e) {
                                    DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() PeakLevel Lch invalid value.");
                                }
                            } else {
                                DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() Over Rch invalid value: " + ((int) levelRecord.overR));
                            }
                        } else {
                            DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() Over Lch invalid value: " + ((int) levelRecord.overL));
                        }
                    } catch (IllegalArgumentException e) {
                        DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() InputLevel Rch invalid value.");
                    }
                } catch (IllegalArgumentException e) {
                    DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() InputLevel Lch invalid value.");
                }
            } else {
                DeviceViewHelper.logDebugTagged("s", "setCommandStreamImpl() RecStatus invalid value: " + ((int) levelRecord.recStatus));
            }
            // Any invalid record discards all parsed records.
            this.records.clear();
            // After an invalid record, records is null rather than empty, unlike the truncated
            // case, where the parsed records remain.
            this.records = null;
            return;
        }
    }
}
