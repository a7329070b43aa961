/*
 * Holds one fixed array of attribute ids, filled once by the static initializer when the class
 * loads.
 */
package app.attrs;

public final class ThemeAttrs {
    // Attribute ids of a styleable resource
    public static final int[] attrIds;

    static {
        attrIds = new int[]{16843071, 16843072, 2130968728, 2130968729, 2130968730, 2130968732, 2130968733, 2130968734, 2130968859, 2130968860, 2130968862, 2130968863, 2130968865};
    }
}
