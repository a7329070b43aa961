/*
 * String constants made of the prefix key_capability_ followed by two bytes, each written as two
 * lowercase hex digits. Every capabilityKeyX_Y constant here has X and Y below 16, so its suffix
 * is 0X0Y. Because each value comes from a String.format call, none is a compile-time constant.
 * The values are computed when the class initializes, they cannot serve as switch case labels, and
 * they are not inlined into other classes.
 */
package app.capability2;

public final class CapabilityKeys {
    /**
     * Example: (byte) 1 formats as "01", so this value is "key_capability_0101". A byte of 16 or
     * more would show as hex, such as "10" for 16, not as a decimal number.
     */
    public static final String capabilityKey1_1 = "key_capability_" + String.format("%02x", (byte) 1) + String.format("%02x", (byte) 1);
    public static final String capabilityKey1_2 = "key_capability_" + String.format("%02x", (byte) 1) + String.format("%02x", (byte) 2);
    public static final String capabilityKey1_3 = "key_capability_" + String.format("%02x", (byte) 1) + String.format("%02x", (byte) 3);
    public static final String capabilityKey1_4 = "key_capability_" + String.format("%02x", (byte) 1) + String.format("%02x", (byte) 4);
    public static final String capabilityKey2_1 = "key_capability_" + String.format("%02x", (byte) 2) + String.format("%02x", (byte) 1);
    public static final String capabilityKey2_2 = "key_capability_" + String.format("%02x", (byte) 2) + String.format("%02x", (byte) 2);
    public static final String capabilityKey2_3 = "key_capability_" + String.format("%02x", (byte) 2) + String.format("%02x", (byte) 3);
    public static final String capabilityKey2_4 = "key_capability_" + String.format("%02x", (byte) 2) + String.format("%02x", (byte) 4);
    public static final String capabilityKey2_5 = "key_capability_" + String.format("%02x", (byte) 2) + String.format("%02x", (byte) 5);
    public static final String capabilityKey3_1 = "key_capability_" + String.format("%02x", (byte) 3) + String.format("%02x", (byte) 1);
    public static final String capabilityKey4_1 = "key_capability_" + String.format("%02x", (byte) 4) + String.format("%02x", (byte) 1);
    public static final String capabilityKey4_2 = "key_capability_" + String.format("%02x", (byte) 4) + String.format("%02x", (byte) 2);
    public static final String capabilityKey4_3 = "key_capability_" + String.format("%02x", (byte) 4) + String.format("%02x", (byte) 3);
    public static final String capabilityKey4_4 = "key_capability_" + String.format("%02x", (byte) 4) + String.format("%02x", (byte) 4);
    public static final String capabilityKey4_5 = "key_capability_" + String.format("%02x", (byte) 4) + String.format("%02x", (byte) 5);
    public static final String capabilityKey5_1 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 1);
    public static final String capabilityKey5_2 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 2);
    public static final String capabilityKey5_3 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 3);
    public static final String capabilityKey5_4 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 4);
    public static final String capabilityKey5_5 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 5);
    public static final String capabilityKey5_6 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 6);
    public static final String capabilityKey5_7 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 7);
    public static final String capabilityKey5_8 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 8);
    /**
     * (byte) 9 still formats as "09" because it is below 16, giving "key_capability_0509".
     */
    public static final String capabilityKey5_9 = "key_capability_" + String.format("%02x", (byte) 5) + String.format("%02x", (byte) 9);
    public static final String capabilityKey6_1 = "key_capability_" + String.format("%02x", (byte) 6) + String.format("%02x", (byte) 1);
    public static final String capabilityKey6_2 = "key_capability_" + String.format("%02x", (byte) 6) + String.format("%02x", (byte) 2);
    /**
     * Follows the same pattern as the numbered keys with bytes 6 and 4, so its value is
     * "key_capability_0604". Any code that builds a key from the byte pair 6, 4 gets this same
     * string.
     */
    public static final String RECORDER_REHEARSAL = "key_capability_" + String.format("%02x", (byte) 6) + String.format("%02x", (byte) 4);
    /**
     * Bytes 6 and 5 give "key_capability_0605".
     */
    public static final String capabilityKey6_5 = "key_capability_" + String.format("%02x", (byte) 6) + String.format("%02x", (byte) 5);
}
