/*
 * Integration tests that write messages and orders through the ClickHouse loaders, then read the
 * raw rows back to check how each column is encoded, including unset fields. Each test first drops
 * its own database through factory, so create always starts from empty tables. select reports the
 * latest flushed sequence for the loader's term, or Long.MIN_VALUE when that term has no rows. The
 * third test rewrites the version table to check that create keeps a table of the current version
 * and rebuilds an older one.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;
import lansaren.ember.warehouse.api.message.MessageDataBean;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.util.collections.generated.ObjectList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// needs ClickHouse on localhost:8123 (stubs/clickhouse/start)
public class ClickHouseDataLoaderTest {

    /**
     * Loaders are scoped by term, so a loader for OTHER_TERM sees none of the rows written under
     * TERM.
     */
    private static final DataLoaderContext TERM = new DataLoaderContext(7);
    private static final DataLoaderContext OTHER_TERM = new DataLoaderContext(8);
    private static final long TIME = 1577934245000L; // 2020-01-02 03:04:05

    @Test
    public void loadsMessagesInBatchesAndResumesAfterTheLastSequence() throws Exception {
        ClickHouseMessageDataLoaderFactory factory = factory(new ClickHouseMessageDataLoaderFactory(), "test_messages");
        // With a limit of 2, the second append sends the batch and the third stays pending until
        // flush.
        factory.setBatchLimit(2);
        try (ClickHouseMessageDataLoader loader = factory.create(TERM)) {
            assertEquals(Long.MIN_VALUE, loader.select());

            MessageDataBean request = new MessageDataBean();
            request.setType(TradeApiMessage.Type.ORDER_NEW_REQUEST);
            request.setSequence(5);
            request.setTimestamp(TIME);
            // The source id is stored encoded but comes back from the table as the text TRADER 1.
            request.setSourceId(AlphanumericCodec.encode("TRADER 1"));
            request.setOrderId("A-1");
            request.setSide(Side.SELL);
            // 15025 with two decimal places is 150.25; the column keeps 12 fractional digits, so
            // it reads back as 150.250000000000.
            request.setLimitPrice(Decimal64Utils.fromFixedPoint(15025, 2));
            request.setAttributes(attributes());
            loader.append(request);

            MessageDataBean event = new MessageDataBean();
            event.setType(TradeApiMessage.Type.ORDER_NEW_EVENT);
            event.setSequence(9);
            loader.append(event);
            assertEquals(9, loader.select()); // the batch limit is reached

            // The same bean can be reused because append has already bound the earlier values into
            // the batch, so the row with sequence 9 is unchanged.
            event.setSequence(12);
            loader.append(event);
            // Sequence 12 is still only in the pending batch, so select still sees 9 until flush
            // runs.
            assertEquals(9, loader.select());
            loader.flush();
            assertEquals(12, loader.select());
        }
        try (ClickHouseMessageDataLoader loader = factory.create(OTHER_TERM)) {
            // Same tables and version, so the data is kept, but term 8 has no rows of its own.
            assertEquals(Long.MIN_VALUE, loader.select());
        }

        try (ResultSet row = query("select Type, Side, LimitPrice, Timestamp, SourceId, OrderId, Attributes.Key, Attributes.Value"
                + " from test_messages.messages order by Sequence")) {
            assertRow(row, "ORDER_NEW_REQUEST", "SELL", "150.250000000000", "2020-01-02 03:04:05", "TRADER 1", "A-1", "[1,2]", "['desk A','']");
            // Fields never set come back as column defaults: an empty enum, a NULL price, the zero
            // datetime, empty text and empty arrays.
            assertRow(row, "ORDER_NEW_EVENT", "", null, "0000-00-00 00:00:00", "", "", "[]", "[]");
        }
    }

    @Test
    public void loadsOrdersAndResumesAfterTheLastCloseSequence() throws Exception {
        ClickHouseOrderDataLoaderFactory factory = factory(new ClickHouseOrderDataLoaderFactory(), "test_orders");
        try (ClickHouseOrderDataLoader loader = factory.create(TERM)) {
            assertEquals(Long.MIN_VALUE, loader.select());
            OrderData order = new OrderData();
            order.setOpenSequence(3);
            order.setCloseSequence(4);
            order.setCloseTime(TIME);
            order.setOrderId("A-1");
            order.setSide(Side.BUY);
            order.setOrderStatus(OrderStatus.COMPLETELY_FILLED);
            // -5 with one decimal place is -0.5, which reads back with 12 fractional digits.
            order.setAveragePrice(Decimal64Utils.fromFixedPoint(-5, 1));
            order.setAttributes(attributes());
            loader.append(order);
            // A blank order sorts after close sequence 4 in the descending query and leaves select
            // at 4.
            loader.append(new OrderData());
            loader.flush();
            assertEquals(4, loader.select());
        }
        try (ClickHouseOrderDataLoader loader = factory.create(OTHER_TERM)) {
            assertEquals(Long.MIN_VALUE, loader.select());
        }

        try (ResultSet row = query("select OrderStatus, Side, AveragePrice, CloseTime, OpenSequence, OrderId, Attributes.Key, Attributes.Value"
                + " from test_orders.orders order by CloseSequence desc")) {
            assertRow(row, "COMPLETELY_FILLED", "BUY", "-0.500000000000", "2020-01-02 03:04:05", "3", "A-1", "[1,2]", "['desk A','']");
            assertRow(row, "", "", null, "0000-00-00 00:00:00", "0", "", "[]", "[]");
        }
    }

    @Test
    public void keepsTheTableOfTheSameVersionAndRecreatesAnOlderOne() throws Exception {
        ClickHouseOrderDataLoaderFactory factory = factory(new ClickHouseOrderDataLoaderFactory(), "test_versions");
        try (ClickHouseOrderDataLoader loader = factory.create(TERM)) {
            OrderData order = new OrderData();
            order.setCloseSequence(6);
            // There is no explicit flush; close flushes this pending row, so the next loader sees
            // 6.
            loader.append(order);
        }
        try (ClickHouseOrderDataLoader loader = factory.create(TERM)) {
            // The stored version matches, so create keeps the table and its row.
            assertEquals(6, loader.select());
        }

        try (Connection connection = DriverManager.getConnection(factory.connectUrl());
             Statement statement = connection.createStatement()) {
            statement.execute("drop table test_versions.Versions");
            statement.execute(factory.createVersionTableQuery());
            // Writing VERSION - 1 into the Versions table makes the stored schema look one version
            // older.
            statement.execute(factory.updateVersionQuery(ClickHouseOrderDataLoaderFactory.VERSION - 1));
        }
        try (ClickHouseOrderDataLoader loader = factory.create(TERM)) {
            // The version mismatch made create drop and recreate the table, so the row with
            // sequence 6 is gone.
            assertEquals(Long.MIN_VALUE, loader.select());
        }
        try (ResultSet row = query(factory.selectVersionQuery())) {
            // create wrote the current version back after rebuilding the table.
            assertRow(row, String.valueOf(ClickHouseOrderDataLoaderFactory.VERSION));
        }
    }

    /**
     * Drops the test's database over a direct connection so every run starts empty; create
     * recreates the database later through createDatabaseQuery.
     */
    private static <T extends ClickHouseBaseDataLoaderFactory<?>> T factory(T factory, String database) throws Exception {
        factory.setDatabaseName(database);
        try (Connection connection = DriverManager.getConnection(factory.connectUrl());
             Statement statement = connection.createStatement()) {
            statement.execute("drop database if exists " + database);
        }
        return factory;
    }

    private static ObjectList<CustomAttribute> attributes() {
        ObjectList<CustomAttribute> attributes = new ObjectList<>();
        attributes.add(new CustomAttribute(1, "desk A"));
        // A null attribute value is stored as an empty string in the value array.
        attributes.add(new CustomAttribute(2, null));
        return attributes;
    }

    private static ResultSet query(String sql) throws Exception {
        // A default factory's URL names no database, so every query must use database.table names.
        return DriverManager.getConnection(new ClickHouseOrderDataLoaderFactory().connectUrl()).createStatement().executeQuery(sql);
    }

    /**
     * Reads one row and compares the listed columns in order as strings; extra columns are not
     * checked, and an expected null matches SQL NULL.
     */
    private static void assertRow(ResultSet row, String... values) throws Exception {
        assertTrue(row.next());
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], row.getString(i + 1));
        }
    }
}
