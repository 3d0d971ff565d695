/*
 * Unit tests for the ClickHouse URL builder and value formatters that need no running server. They
 * check defaults, parameter order, decimal rounding and clamping to the 26.12 range, datetime
 * rendering, and enum type text.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.ember.message.trade.Side;

import org.junit.Test;

import static com.epam.deltix.dfp.Decimal64Utils.NaN;
import static com.epam.deltix.dfp.Decimal64Utils.fromFixedPoint;
import static com.epam.deltix.dfp.Decimal64Utils.negate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ClickHouseTest {

    @Test
    public void connectUrlTakesHostPortUserPasswordAndTimeouts() {
        ClickHouseOrderDataLoaderFactory factory = new ClickHouseOrderDataLoaderFactory();
        // With port unset, the URL uses the default ClickHouse HTTP port 8123.
        assertEquals("jdbc:clickhouse://localhost:8123", factory.connectUrl());

        factory.setHost("warehouse");
        factory.setPort(9123);
        factory.setUsername("loader");
        factory.setPassword("secret");
        factory.setConnectionTimeout(1000);
        factory.setSocketTimeout(2000);
        factory.setDataTransferTimeout(3000);
        // Parameters follow a fixed order: user, password, then the three timeouts, with the first
        // joined by a question mark and the rest by ampersands.
        assertEquals("jdbc:clickhouse://warehouse:9123?user=loader&password=secret"
                + "&connection_timeout=1000&socket_timeout=2000&dataTransferTimeout=3000", factory.connectUrl());
    }

    @Test
    public void decimalsAreNullRoundedOrClamped() {
        // NaN becomes null so the column receives SQL NULL.
        assertNull(ClickHouse.decimalValue(NaN));
        assertEquals("150.25", ClickHouse.decimalValue(fromFixedPoint(15025, 2)));
        // 6 with 13 decimal places is 0.0000000000006, and rounding it to 12 places gives
        // 0.000000000001.
        assertEquals("0.000000000001", ClickHouse.decimalValue(fromFixedPoint(6, 13)));
        // 10^26 needs 27 integer digits, so it is clamped to the largest 26.12 value.
        assertEquals("99999999999999999999999999.999999999999", ClickHouse.decimalValue(fromFixedPoint(1, -26)));
        assertEquals("-99999999999999999999999999.999999999999", ClickHouse.decimalValue(negate(fromFixedPoint(2, -26))));
        // -123456789012345 times 10^11 has exactly 26 digits, so it fits and prints without a
        // fraction.
        assertEquals("-12345678901234500000000000", ClickHouse.decimalValue(fromFixedPoint(-123456789012345L, -11)));
    }

    @Test
    public void datesAndEnums() {
        // Long.MIN_VALUE marks an unset time and renders as the zero datetime.
        assertEquals("0000-00-00 00:00:00", ClickHouse.dateTimeValue(Long.MIN_VALUE));
        assertEquals("2020-01-02 03:04:05", ClickHouse.dateTimeValue(1577934245000L));
        // The empty name takes code -1 for null, and the constants take their ordinals.
        assertEquals("Enum8(''=-1,'BUY'=0,'SELL'=1,'SELL_SHORT'=2)", ClickHouse.enumType(Side.class));
        assertEquals("", ClickHouse.enumValue(null));
        assertEquals("true", ClickHouse.booleanValue(true));
    }
}
