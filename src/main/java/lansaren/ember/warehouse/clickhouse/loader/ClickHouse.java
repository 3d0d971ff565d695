/*
 * Converts Java values into the text forms a ClickHouse table accepts, and builds the JDBC
 * connection URL. The type helpers and value helpers work in pairs. enumType declares an Enum8
 * with an extra '' member at -1, which receives the empty string that enumValue gives for null.
 * booleanType declares the 'false' and 'true' members that booleanValue writes. decimalValue
 * rounds Decimal64 numbers to 12 fractional digits and clamps them to 26 integer digits, and
 * attributeKeys and attributeValues split one attribute list into two parallel arrays for array
 * columns.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import com.epam.deltix.dfp.Decimal;

import lansaren.anvil.util.ArrayUtil;
import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.annotation.Duration;
import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.util.collections.generated.ObjectList;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import ru.yandex.clickhouse.settings.ClickHouseConnectionSettings;

import static com.epam.deltix.dfp.Decimal64Utils.fromFixedPoint;
import static com.epam.deltix.dfp.Decimal64Utils.isGreaterOrEqual;
import static com.epam.deltix.dfp.Decimal64Utils.isLessOrEqual;
import static com.epam.deltix.dfp.Decimal64Utils.isNaN;
import static com.epam.deltix.dfp.Decimal64Utils.negate;
import static com.epam.deltix.dfp.Decimal64Utils.round;

final class ClickHouse {

    public static final int DEFAULT_PORT = 8123;

    /**
     * This is 1e-12; decimalValue rounds to this step, which gives the 12 fractional digits of the
     * clamp strings below.
     */
    @Decimal
    private static final long DECIMAL_64_PRECISION //
            = fromFixedPoint(1, 12);

    /**
     * This is 1e26, the first value with 27 integer digits; any rounded value at or beyond it is
     * written as DECIMAL_128_MAX.
     */
    @Decimal
    private static final long DECIMAL_64_MAX //
            = fromFixedPoint(1, -26);

    @Decimal
    private static final long DECIMAL_64_MIN //
            = negate(DECIMAL_64_MAX);

    private static final String DECIMAL_128_MAX = "99999999999999999999999999.999999999999"; // max is +- 9{sum(precision, scale)}
    private static final String DECIMAL_128_MIN = "-99999999999999999999999999.999999999999";

    private static final ZoneId UTC_ZONE = ZoneId.of("UTC");
    /**
     * The pattern has seconds resolution, so the milliseconds of a timestamp are dropped.
     */
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static String connectUrl(String host, int port, String username, String password,
                                    @Duration long connectionTimeout, @Duration long socketTimeout, @Duration long dataTransferTimeout) {
        ArrayList<String> params = new ArrayList<>();
        if (username != null) {
            params.add("user=" + username);
        }
        if (password != null) {
            params.add("password=" + password);
        }
        if (connectionTimeout > 0) {
            params.add(ClickHouseConnectionSettings.CONNECTION_TIMEOUT.getKey() + '=' + connectionTimeout);
        }
        if (socketTimeout > 0) {
            params.add(ClickHouseConnectionSettings.SOCKET_TIMEOUT.getKey() + '=' + socketTimeout);
        }
        if (dataTransferTimeout > 0) {
            params.add(ClickHouseConnectionSettings.DATA_TRANSFER_TIMEOUT.getKey() + '=' + dataTransferTimeout);
        }
        String url = "jdbc:clickhouse://" + host + ':' + port;
        if (!params.isEmpty()) {
            url += '?' + String.join("&", params);
        }
        return url;
    }

    public static String booleanType() {
        return "Enum8('false'=0,'true'=1)";
    }

    public static String enumType(Class<? extends Enum> clazz) {
        AsciiStringBuilder builder = new AsciiStringBuilder();
        builder.append("Enum8('");
        // The leading ''=-1 member lets the empty string from enumValue(null) be stored; constants
        // then follow by ordinal, so an enum {BUY, SELL} yields Enum8(''=-1,'BUY'=0,'SELL'=1).
        builder.append("'=-1");
        for (Enum<?> value : clazz.getEnumConstants()) {
            builder.append(",'");
            builder.append(value.name());
            builder.append("'=");
            builder.append(value.ordinal());
        }
        builder.append(')');
        return builder.toString();
    }

    public static String booleanValue(boolean value) {
        return value ? "true" : "false";
    }

    public static String enumValue(Enum<?> value) {
        return value == null ? "" : value.name();
    }

    public static String dateTimeValue(@Timestamp long timestamp) {
        // Long.MIN_VALUE marks an unset time and maps to the zero date-time rather than to a date
        // far in the past.
        if (timestamp == Long.MIN_VALUE) {
            return "0000-00-00 00:00:00"; // NULL default
        }
        // The value is read as epoch milliseconds in UTC, so 1500 gives 1970-01-01 00:00:01.
        return Instant.ofEpochMilli(timestamp).atZone(UTC_ZONE).format(DATE_TIME_FORMAT);
    }

    protected static String decimalValue(@Decimal long decimal) {
        if (isNaN(decimal)) {
            return null;
        }

        // Rounding to a multiple of 1e-12 happens before the range checks, so a value just under
        // 1e26 that rounds up to it is clamped too.
        long rounded = round(decimal, DECIMAL_64_PRECISION);
        // Clamping keeps the text within the 26 integer and 12 fractional digits of the clamp
        // strings; for example, 5e30 is written as DECIMAL_128_MAX.
        if (isGreaterOrEqual(rounded, DECIMAL_64_MAX)) {
            return DECIMAL_128_MAX;
        }
        if (isLessOrEqual(rounded, DECIMAL_64_MIN)) {
            return DECIMAL_128_MIN;
        }

        return new AsciiStringBuilder()
                .appendDecimal64(rounded)
                .toString();
    }

    protected static int[] attributeKeys(ObjectList<CustomAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return ArrayUtil.EMPTY_INT_ARRAY;
        }
        final int size = attributes.size();
        // Slot i holds the key of attribute i, which lines up with slot i of attributeValues.
        final int[] keys = new int[size];
        for (int i = 0; i < size; i++) {
            CustomAttribute attribute = attributes.getObjectNoRangeCheck(i);
            keys[i] = attribute.getKey();
        }
        return keys;
    }

    protected static String[] attributeValues(ObjectList<CustomAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return ArrayUtil.EMPTY_STRING_ARRAY;
        }
        final int size = attributes.size();
        final String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            CustomAttribute attribute = attributes.getObjectNoRangeCheck(i);
            CharSequence value = attribute.getValue();
            // A null value becomes the empty string, so the array keeps one element per key.
            values[i] = value == null ? "" : value.toString();
        }
        return values;
    }

}
