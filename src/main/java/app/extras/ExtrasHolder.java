/*
 * Base holder of an insertion-ordered extras map; EmptyExtras offers a shared INSTANCE with an
 * empty map.
 */
package app.extras;

import java.util.LinkedHashMap;

public abstract class ExtrasHolder {
    public final LinkedHashMap extras = new LinkedHashMap();

    public static final class EmptyExtras extends ExtrasHolder {
        public static final EmptyExtras INSTANCE = new EmptyExtras();
    }
}
