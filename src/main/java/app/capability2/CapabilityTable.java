/*
 * Lookup tables whose rows are keyed by an integer id in column 0, with the other columns holding
 * resource ids, plus readers for capability values kept in the private SharedPreferences file
 * "prefs". Every table lookup scans from the first row and returns the first match, giving 0 or
 * false on a miss. Only getIntervalLabelResId passes its result through ResourceRemapper. The
 * preference readers call CapabilityStore.getCapabilityValues and then filter, parse or classify
 * the strings it returns. The same "prefs" file also holds the level meter setting written here.
 */
package app.capability2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class CapabilityTable {
    /**
     * Rows are {id, string resource} for ids 1 to 15. Column 0 feeds isInputLabelSupported and
     * column 1 is what getInputLabelResId returns.
     */
    public static final int[][] inputLabelTable = {
            {    1, 2131886368},
            {    2, 2131886458},
            {    3, 2131886451},
            {    4, 2131886485},
            {    5, 2131886484},
            {    6, 2131886483},
            {    7, 2131886486},
            {    8, 2131886450},
            {    9, 2131886449},
            {   10, 2131886457},
            {   11, 2131886456},
            {   12, 2131886455},
            {   13, 2131886454},
            {   14, 2131886453},
            {   15, 2131886452}
    };
    /**
     * Three columns per row, but this class reads only column 0, through isPairSupported.
     */
    public static final int[][] pairLabelTable = {
            {   1,    2131886482,    2131886539},
            {   2,    2131886577,    2131886541},
    };
    /**
     * Four columns per row, but this class reads only column 0, through isInputIconSupported.
     */
    public static final int[][] inputIconTable = {
            {    1,       2131886556, 2131231161, 2131231121},
            {    2,       2131886561, 2131231171, 2131231114},
            {    3,       2131886552, 2131231145, 2131231117},
            {    4,       2131886559, 2131231166, 2131231116},
            {    5,       2131886553, 2131231146, 2131231123},
            {    6,       2131886551, 2131231138, 2131231115},
            {    7,       2131886550, 2131231130, 2131231113},
            {    8,       2131886560, 2131231167, 2131231118},
            {    9,       2131886554, 2131231150, 2131231119},
            {   10,     2131886555, 2131231151, 2131231120},
            {   11,     2131886557, 2131231165, 2131231122}
    };
    public static final int[][] recChannelTable = {
            { 1,      2131886554 },
            { 2,      2131886555 }
    };
    /**
     * The ids are 1, 3 and 4, so isSampleRateSupported(2) returns false while 1 and 3 pass.
     */
    public static final int[][] sampleRateTable = {
            { 1,    2131886510 },
            { 3,    2131886503 },
            { 4,    2131886426 }
    };
    public static final int[][] encodingTable = {
            { 1,    2131886510 },
            { 2,    2131886431 },
            { 3,    2131886429 }
    };
    public static final int[][] channelCountTable = {
            { 1,    2131886510 },
            { 2,    2131886443 },
            { 3,    2131886447 },
            { 4,    2131886445 }
    };
    /**
     * Column 0 values 0, 300, 600, 900 and 1800 are matched exactly. An in-between value such as
     * 450 has no row, so getIntervalLabelResId returns 0 and isIntervalSupported returns false.
     */
    public static final int[][] intervalSecondsTable = {
            { 0,  2131886510 },
            { 300,   2131886477 },
            { 600,   2131886463 },
            { 900,   2131886465 },
            { 1800,  2131886471 }
    };
    /**
     * Rows 5 to 7 reuse the column 1 value of rows 2 to 4 but carry different column 2 and 3
     * values. A shared label therefore does not mean a shared icon.
     */
    public static final int[][] extInputTable = {
            { 1,    2131886567, 2131231072, 2131231105 },
            { 2,    2131886570, 2131231073, 2131231112},
            { 3,    2131886573, 2131231079, 2131231111},
            { 4,    2131886571, 2131231074, 2131231110},
            { 5,    2131886570, 2131231089, 2131231109},
            { 6,    2131886573, 2131231091, 2131231108},
            { 7,    2131886571, 2131231090, 2131231107},
            { 8,    2131886572, 2131231078, 2131231106},
    };

    /**
     * Rows 1 to 4 equal extInputTable rows 5 to 8 in columns 1 to 3. An edit to one table leaves
     * the other unchanged unless both are changed together.
     */
    public static final int[][] recSettingTable = {
            { 1,    2131886570, 2131231089, 2131231109},
            { 2,    2131886573, 2131231091, 2131231108},
            { 3,    2131886571, 2131231090, 2131231107},
            { 4,    2131886572, 2131231078, 2131231106},
    };

    public static final int[][] modeTable = {
            { 1, 2131886510 },
            { 2, 2131886379 },
            { 3, 2131886602 }
    };
    public static final int[][] qualityTable = {
            { 7, 2131886348 },
            { 6, 2131886351 },
            { 5, 2131886349 }
    };
    public static final int[][] statusTable = {
            { 1, 2131886523 },
            { 2, 2131886526 }
    };

    /**
     * Rows are not sorted by code (201057 comes before 200508, and 201308 before 201301). A lookup
     * over this table has to scan every row; a binary search would not work.
     */
    public static final int[][] codeTable = {
            { 200016, 2131886385 },
            { 200017, 2131886387 },
            { 200018, 2131886389 },
            { 200020, 2131886391 },
            { 200042, 2131886393 },
            { 200043, 2131886395 },
            { 201057, 2131886399 },
            { 200508, 2131886397 },
            { 201122, 2131886401 },
            { 201140, 2131886403 },
            { 201149, 2131886405 },
            { 201197, 2131886407 },
            { 201231, 2131886370 },
            { 201308, 2131886410 },
            { 201301, 2131886408 }
    };


    /**
     * Map of capability key - capability values.
     * Keys whose stored value can't be read as a capability are skipped.
     * @param context The context from which to retrieve
     * @return capability key - capability values
     */
    public static HashMap loadCapabilityMap(Context context) {
        // Walks every key in "prefs", including non-capability entries such as
        // key_level_meter_setting written by setLevelMeterSetting. A key whose value list comes
        // back empty is left out of the result.
        HashMap map = new HashMap();

        SharedPreferences pref = getPreferences(context);
        Map<String, ?> allMap = pref.getAll();
        for (String key : allMap.keySet()) {
            try {
                ArrayList<String> arrayList = CapabilityStore.getCapabilityValues(context, key);
                if (!arrayList.isEmpty()) {
                    map.put(key, arrayList);
                }
            } catch (ClassCastException e) {
                DevLog.d("c", "unsupported pref key for capability [" + key + "]");
            }
        }

        return map;
    }

    public static ArrayList<Integer> loadIntegerCapability(Context context, String key) {
        ArrayList<String> strArr = CapabilityStore.getCapabilityValues(context, key);

        // integerのみを対象にするため、fixed, variableを除外
        strArr.remove("fixed");
        strArr.remove("variable");

        ArrayList<Integer> intArr = new ArrayList<>();
        for (String str : strArr) {
            // Integer.valueOf parses plain decimal, so any entry left over that is not a decimal
            // integer, such as "0x10" or " 5", throws NumberFormatException instead of being
            // skipped.
            intArr.add(Integer.valueOf(str));
        }

        return intArr;
    }

    /**
     * This and the other table-backed is...Supported checks scan column 0 linearly and test
     * membership only. They never read the resource columns.
     */
    static public boolean isSampleRateSupported(final int id) {
        final int[][] table = sampleRateTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    static public boolean isEncodingSupported(final int id) {
        final int[][] table = encodingTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    static public boolean isChannelCountSupported(final int id) {
        final int[][] table = channelCountTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    static public boolean isInputIconSupported(final int id) {
        final int[][] table = inputIconTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    static public boolean isInputLabelSupported(final int id) {
        final int[][] table = inputLabelTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    static public boolean isPairSupported(final int id) {
        final int[][] table = pairLabelTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the literal ids 1 and 2 instead of reading pairLabelTable, so adding a row to that
     * table does not change this result.
     */
    static public boolean isPairMode(final int id) {
        if (1 == id || 2 == id) {
            return true;
        }
        return false;
    }

    static public boolean isExtInputSupported(final int id) {
        final int[][] table = extInputTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the raw column 1 value without remapping. Callers need to treat 0 as "no match"
     * before using the result as a resource id.
     */
    public static int getInputLabelResId(int id) {
        int[][] table = inputLabelTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return table[i][1];
            }
        }

        return 0; // noResId
    }

    public static int getExtInputLabelResId(int id) {
        int[][] table = extInputTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return table[i][1];
            }
        }

        return 0; // noResId
    }

    /**
     * Example: id 300 yields 2131886477, which ResourceRemapper turns into 2131886480 while its
     * mappingEnabled is 2 and leaves as is otherwise. A miss returns 0 without remapping.
     */
    public static int getIntervalLabelResId(final int id) {
        final int[][] table = intervalSecondsTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return ResourceRemapper.remapResId(table[i][1]);
            }
        }

        return 0;
    }

    public static int getRecLabelResId(final int id) {
        final int[][] table = recSettingTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return table[i][1];
            }
        }

        return 0;
    }

    /**
     * Reads column 2 of extInputTable. No method in this class reads column 3.
     */
    public static int getExtInputIconResId(final int id) {
        final int[][] table = extInputTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return table[i][2];
            }
        }

        return 0;
    }

    /**
     * Reads column 2 of recSettingTable, so id 1 here returns the same value as
     * getExtInputIconResId(5).
     */
    public static int getRecIconResId(final int id) {
        final int[][] table = recSettingTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return table[i][2];
            }
        }

        return 0;
    }

    public static boolean isRecSettingSupported(final int id) {
        final int[][] table = recSettingTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIntervalSupported(final int id) {
        final int[][] table = intervalSecondsTable;

        for (int i = 0; i < table.length; i++) {
            if (id == table[i][0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the numeric range 1 to 8 instead of looking in extInputTable, which also holds ids 1
     * to 8. Values outside the range are logged before false is returned.
     */
    public static boolean isSupportedExtInputStatus(int item) {
        final int lowStatus = 1;
        final int highStatus = 8;
        if ((lowStatus <= item) && (item <= highStatus)) {
            return true;
        }

        DevLog.d("c", "isSupportedExtInputStatus item:" + item);
        return false;
    }

    /**
     * Accepts only 1 to 3, while recSettingTable has ids 1 to 4. For 4, isRecSettingSupported
     * returns true and this method returns false.
     */
    public static boolean isSupportedRecStatus(int item) {
        final int lowStatus = 1;
        final int highStatus = 3;
        if ((lowStatus <= item) && (item <= highStatus)) {
            return true;
        }

        DevLog.d("c", "isSupportedRecStatus item:" + item);
        return false;
    }

    // 2: fixed, 1: variable, 3: anything else
    public static int getTypeInfo(Context context, String key) {
        ArrayList<String> strArr = CapabilityStore.getCapabilityValues(context, key);
        int typeInfo;
        if (strArr.contains("fixed")) {
            typeInfo = 2;
        } else if (strArr.contains("variable")) {
            typeInfo = 1;
        } else {
            typeInfo = 3;
        }
        DevLog.d("c",
                "getTypeInfoCapability key:" + key
                        + " typeInfo:" + typeInfo);
        return typeInfo;
    }

    /**
     * Every preference read and write in this class goes through this one private file. Capability
     * keys and the level meter setting therefore share a single key namespace.
     */
    public static SharedPreferences getPreferences(Context c) {
        return c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void setLevelMeterSetting(Context context, int VimAppremoteLevelMeter) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putInt("key_level_meter_setting", VimAppremoteLevelMeter);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        // getLevelMeterSetting sees the new value immediately.
        edit.apply();
    }

    public static int getLevelMeterSetting(Context context) {
        // Returns 0 when nothing has been stored yet.
        return getPreferences(context).getInt("key_level_meter_setting", 0);
    }

    /**
     * Ids 1 to 4 use prefix string 2131886569 and ids 5 to 7 use 2131886568, each followed by ": "
     * and the extInputTable column 1 string for the same id. Id 8 yields that column's string
     * alone, and any other value throws IllegalArgumentException.
     */
    public static String getRecSettingLabel(Context context, int recSetting) {
        StringBuilder sb = new StringBuilder();
        if (1 == recSetting) {
            sb.append(context.getString(2131886569));
            sb.append(": ");
            sb.append(context.getString(2131886567));
        } else if (2 == recSetting) {
            sb.append(context.getString(2131886569));
            sb.append(": ");
            sb.append(context.getString(2131886570));
        } else if (3 == recSetting) {
            sb.append(context.getString(2131886569));
            sb.append(": ");
            sb.append(context.getString(2131886573));
        } else if (4 == recSetting) {
            sb.append(context.getString(2131886569));
            sb.append(": ");
            sb.append(context.getString(2131886571));
        } else if (5 == recSetting) {
            sb.append(context.getString(2131886568));
            sb.append(": ");
            sb.append(context.getString(2131886570));
        } else if (6 == recSetting) {
            sb.append(context.getString(2131886568));
            sb.append(": ");
            sb.append(context.getString(2131886573));
        } else if (7 == recSetting) {
            sb.append(context.getString(2131886568));
            sb.append(": ");
            sb.append(context.getString(2131886571));
        } else if (8 == recSetting) {
            sb.append(context.getString(2131886572));
        } else {
            throw new IllegalArgumentException("getStringByInnerMicForRecSetting(): setting param value is wrong.");
        }

        return sb.toString();
    }
}
