/*
 * Holds the level records decoded from one payload: parse passes the whole array to parseRecords,
 * and each subclass implements that method to fill records with LevelRecord entries.
 */
package app.command;

import app.base.BaseCommand;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A batch of level records. The subclass decodes the record layout; records is null after a
 * rejected batch.
 */
public abstract class LevelRecordCommand extends BaseCommand {
    /**
     * Never cleared here. A subclass that refills it must clear it itself, or records from an
     * earlier payload stay in the list.
     */
    public ArrayList records = new ArrayList();

    public static class LevelRecord {
        public byte recStatus;
        public int levelL;
        public int levelR;
        public byte overL;
        public byte overR;
        public long overLevelL;
        public int peakL;
        public int peakR;
        public byte peakOverL;
        public byte peakOverR;

        @Override
        public String toString() {
            return "[recStatus: " + recStatus + "/ level: " + levelL + "," + levelR + "/ over: " + overL + "," + overR
                    + "/ peak: " + peakL + "," + peakR + "/ peakOver: " + peakOverL + "," + peakOverR + "]";
        }
    }

    public abstract void parseRecords(byte[] data);

    @Override
    public final ByteArrayOutputStream serialize() {
        // Returns null because these records are only parsed, never built for sending.
        return null;
    }

    @Override
    public final void parse(byte[] data) {
        parseRecords(data);
    }
}
