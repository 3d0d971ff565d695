/*
 * Holds an int key and a CharSequence value fixed at construction; the value is kept as passed,
 * not copied.
 */
package lansaren.ember.message.trade;

public class CustomAttribute {

    private final int key;
    private final CharSequence value;

    public CustomAttribute(int key, CharSequence value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public CharSequence getValue() {
        return value;
    }
}
