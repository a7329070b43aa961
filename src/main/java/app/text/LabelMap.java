/*
 * Holds two shared maps; lookup returns the string stored under a key, or a single space when
 * absent.
 */
package app.text;

import java.util.HashMap;

public final class LabelMap {

    public static final HashMap labels = new HashMap<>();
    public static final HashMap secondaryLabels = new HashMap<>();

    public static String lookup(String key) {
        return labels.containsKey(key) ? (String) labels.get(key) : " ";
    }
}
