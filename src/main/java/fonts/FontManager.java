/*
 * Lazily creates one shared FontManager with double-checked locking. The volatile field lets the
 * unlocked fast path see a fully constructed instance, and the synchronized recheck keeps two
 * threads from both creating one.
 */
package fonts;

import font.FontBase;

public final class FontManager extends FontBase {
    public final FontStore store = new FontStore();
    public static volatile FontManager instance = null;

    public static FontManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (FontManager.class) {
            if (instance == null) {
                instance = new FontManager();
            }
            return instance;
        }
    }

}
