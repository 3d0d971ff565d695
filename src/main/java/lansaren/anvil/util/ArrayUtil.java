/*
 * Shared zero-length int and String arrays, reusable instead of allocating fresh ones.
 */
package lansaren.anvil.util;

public final class ArrayUtil {

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ArrayUtil() {
    }
}
