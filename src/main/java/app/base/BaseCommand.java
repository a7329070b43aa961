package app.base;

import app.message.BaseMessage;

public abstract class BaseCommand extends BaseMessage {

    private static final int NIBBLE_MASK = 0x0f;
    private static final int NIBBLE_MAX = 9;

    // Converts a packed BCD byte to its value, or -1 if either digit is invalid.
    public static byte encodeBcd(byte b) {
        // Masking after the shift drops sign-extended bits. Example: 0x95 gives high 9, low 5.
        byte high = (byte) ((b >> 4) & NIBBLE_MASK);
        byte low = (byte) (b & NIBBLE_MASK);
        // Example: 0x42 gives 42, and 0x4A gives -1 because A is not a digit.
        return (low >= 0 && low <= NIBBLE_MAX && high >= 0 && high <= NIBBLE_MAX)
                ? (byte) ((high * 10) + low)
                : -1;
    }
}
