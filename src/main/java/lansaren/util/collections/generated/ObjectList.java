/*
 * Growable list of references in an array that starts with four slots and doubles in size when
 * full.
 */
package lansaren.util.collections.generated;

import java.util.Arrays;

public class ObjectList<T> {

    private Object[] elements = new Object[4];
    private int size;

    public void add(T value) {
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, size * 2);
        }
        elements[size++] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * An index at or past size returns null while it is within capacity, and throws
     * ArrayIndexOutOfBoundsException beyond it.
     */
    @SuppressWarnings("unchecked")
    public T getObjectNoRangeCheck(int index) {
        return (T) elements[index];
    }
}
