/*
 * Packs a short text of characters 0x20 to 0x5F into one long and unpacks it. encode rejects
 * longer or out-of-range text, and null maps to Long.MIN_VALUE in both directions.
 */
package lansaren.anvil.util.codec;

public final class AlphanumericCodec {

    // up to 10 characters from ' ' to '_', 6 bits each from the top bit down, and the length in the lowest 4 bits
    private static final int MAX_LENGTH = 10;

    /**
     * encode never returns this value: empty text gives 0, and any longer text sets nonzero length
     * bits.
     */
    private static final long NULL = Long.MIN_VALUE;
    private static final char FIRST = 0x20;
    private static final char LAST = 0x5F;

    private AlphanumericCodec() {
    }

    public static long encode(CharSequence value) {
        if (value == null) {
            return NULL;
        }
        final int length = value.length();
        if (length > MAX_LENGTH) {
            throw new IllegalArgumentException("Longer than " + MAX_LENGTH + " characters: " + value);
        }
        long result = length;
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (c < FIRST || c > LAST) {
                throw new IllegalArgumentException("Not alphanumeric: " + value);
            }
            // For example, "AB" gives 2 | 33 << 58 | 34 << 52; the first character's top bit lands
            // in the sign bit, so a result can be negative.
            result |= (long) (c - FIRST) << (58 - 6 * i);
        }
        return result;
    }

    public static String decode(long value) {
        if (value == NULL) {
            return null;
        }
        final int length = (int) (value & 0xF);
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (FIRST + ((value >>> (58 - 6 * i)) & 0x3F));
        }
        return new String(chars);
    }
}
