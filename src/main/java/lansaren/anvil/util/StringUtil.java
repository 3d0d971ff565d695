/*
 * Turns a CharSequence into a String, passing null through as null.
 */
package lansaren.anvil.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static String toString(CharSequence value) {
        return value == null ? null : value.toString();
    }
}
