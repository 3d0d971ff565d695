/*
 * Wraps a StringBuilder so text, characters, ints and Decimal64 values can be appended in one
 * chain, because each append returns this; toString gives the text built so far.
 */
package lansaren.anvil.util;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;

public final class AsciiStringBuilder {

    private final StringBuilder builder = new StringBuilder();

    public AsciiStringBuilder append(CharSequence value) {
        builder.append(value);
        return this;
    }

    public AsciiStringBuilder append(char value) {
        builder.append(value);
        return this;
    }

    public AsciiStringBuilder append(int value) {
        builder.append(value);
        return this;
    }

    /**
     * The long holds Decimal64 bits, not an integer, so it is written as decimal text rather than
     * as the raw long.
     */
    public AsciiStringBuilder appendDecimal64(@Decimal long value) {
        builder.append(Decimal64Utils.toString(value));
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
