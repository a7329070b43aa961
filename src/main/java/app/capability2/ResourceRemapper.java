/*
 * Translates one integer resource id into another through a fixed lookup map, but only while the
 * public static switch mappingEnabled holds 2. The map is filled once in the static initializer.
 * remapResId returns its input unchanged when the switch is off or the id has no entry, so callers
 * can pass any id through it. Within CapabilityTable, getIntervalLabelResId is the method that
 * sends its result through here.
 */
package app.capability2;

import java.util.HashMap;

public final class ResourceRemapper {
    // remapping is applied only while this is 2
    public static int mappingEnabled;
    /**
     * Static int fields start at 0, so remapping stays off until some code assigns 2. Any other
     * value, such as 1, also leaves ids unchanged.
     */
    public static final HashMap<Integer, Integer> resourceMap;

    static {
        // Built as an anonymous HashMap subclass whose instance initializer calls put. The runtime
        // class of resourceMap is therefore that subclass, not HashMap itself.
        HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>() {
            {
                // One boxed value is shared by the next two entries, so both 2131886417 and
                // 2131886414 map to 2131886418. The mapping is not one-to-one and cannot be
                // inverted.
                Integer valueOf = Integer.valueOf(2131886418);
                put(Integer.valueOf(2131886417), valueOf);
                put(Integer.valueOf(2131886414), valueOf);
                put(Integer.valueOf(2131886580), Integer.valueOf(2131886582));
                put(Integer.valueOf(2131886358), Integer.valueOf(2131886359));
                put(Integer.valueOf(2131886535), Integer.valueOf(2131886536));
                put(Integer.valueOf(2131886533), Integer.valueOf(2131886534));
                put(Integer.valueOf(2131886348), Integer.valueOf(2131886353));
                put(Integer.valueOf(2131886440), Integer.valueOf(2131886441));
                put(Integer.valueOf(2131886443), Integer.valueOf(2131886444));
                put(Integer.valueOf(2131886447), Integer.valueOf(2131886448));
                put(Integer.valueOf(2131886445), Integer.valueOf(2131886446));
                put(Integer.valueOf(2131886361), Integer.valueOf(2131886362));
                // 2131886510 is the label for id 1 in sampleRateTable, encodingTable,
                // channelCountTable and modeTable, and for id 0 in intervalSecondsTable. This one
                // entry applies to each of them wherever remapResId is called.
                put(Integer.valueOf(2131886510), Integer.valueOf(2131886511));
                put(Integer.valueOf(2131886426), Integer.valueOf(2131886427));
                put(Integer.valueOf(2131886431), Integer.valueOf(2131886432));
                put(Integer.valueOf(2131886429), Integer.valueOf(2131886430));
                put(Integer.valueOf(2131886477), Integer.valueOf(2131886480));
                put(Integer.valueOf(2131886463), Integer.valueOf(2131886464));
                put(Integer.valueOf(2131886465), Integer.valueOf(2131886466));
                put(Integer.valueOf(2131886471), Integer.valueOf(2131886472));
                put(Integer.valueOf(2131886387), Integer.valueOf(2131886388));
                put(Integer.valueOf(2131886389), Integer.valueOf(2131886390));
                put(Integer.valueOf(2131886391), Integer.valueOf(2131886392));
                put(Integer.valueOf(2131886393), Integer.valueOf(2131886394));
                put(Integer.valueOf(2131886395), Integer.valueOf(2131886396));
                put(Integer.valueOf(2131886397), Integer.valueOf(2131886398));
                put(Integer.valueOf(2131886399), Integer.valueOf(2131886400));
                put(Integer.valueOf(2131886401), Integer.valueOf(2131886402));
                put(Integer.valueOf(2131886403), Integer.valueOf(2131886404));
                put(Integer.valueOf(2131886351), Integer.valueOf(2131886352));
                put(Integer.valueOf(2131886349), Integer.valueOf(2131886350));
                put(Integer.valueOf(2131886405), Integer.valueOf(2131886406));
                put(Integer.valueOf(2131886528), Integer.valueOf(2131886529));
                put(Integer.valueOf(2131886499), Integer.valueOf(2131886500));
                put(Integer.valueOf(2131886501), Integer.valueOf(2131886502));
                put(Integer.valueOf(2131886385), Integer.valueOf(2131886386));
                put(Integer.valueOf(2131886537), Integer.valueOf(2131886538));
                put(Integer.valueOf(2131886539), Integer.valueOf(2131886540));
                put(Integer.valueOf(2131886541), Integer.valueOf(2131886542));
                put(Integer.valueOf(2131886522), Integer.valueOf(2131886525));
                put(Integer.valueOf(2131886523), Integer.valueOf(2131886524));
                put(Integer.valueOf(2131886526), Integer.valueOf(2131886527));
                put(Integer.valueOf(2131886381), Integer.valueOf(2131886382));
                put(Integer.valueOf(2131886530), Integer.valueOf(2131886531));
                put(Integer.valueOf(2131886410), Integer.valueOf(2131886411));
                put(Integer.valueOf(2131886408), Integer.valueOf(2131886409));
            }
        };
        resourceMap = hashMap;
    }

    public static int remapResId(int id) {
        // containsKey is checked before get, so intValue() never unboxes a missing entry. Example:
        // with mappingEnabled at 2, 2131886477 returns 2131886480; with mappingEnabled at 0 it
        // returns 2131886477.
        return (mappingEnabled == 2 && resourceMap.containsKey(Integer.valueOf(id))) ? resourceMap.get(Integer.valueOf(id)).intValue() : id;
    }
}
