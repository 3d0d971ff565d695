/*
 * Loads order records into a ClickHouse table over JDBC, one row per order, as a JdbcDataLoader.
 * doSelect uses the same binary search as the message loader to find the highest sequence stored
 * for the current term. doAppend binds the order's fields to the insert parameters. Codec fields
 * are decoded to strings, enums are written by name, and decimals are rounded and clamped by the
 * ClickHouse helpers.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.anvil.util.StringUtil;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.ember.warehouse.jdbc.loader.JdbcDataLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.yandex.clickhouse.ClickHouseArray;
import ru.yandex.clickhouse.domain.ClickHouseDataType;

import static lansaren.ember.warehouse.clickhouse.loader.ClickHouse.*;

public final class ClickHouseOrderDataLoader extends JdbcDataLoader<OrderData> {

    /**
     * The constructor is package-private; the statements, term and batch limit are kept by
     * JdbcDataLoader.
     */
    ClickHouseOrderDataLoader(Connection connection, PreparedStatement select, PreparedStatement insert,
                              long term, int batchLimit) {
        super(connection, select, insert, term, batchLimit);
    }

    @Override
    protected long doSelect() throws Exception {
        // binary search for the highest stored sequence of the current term

        long min = 0L;
        long max = Long.MAX_VALUE;
        // target stays Long.MIN_VALUE when no row of this term is found.
        long target = Long.MIN_VALUE;
        while (min <= max) {
            // The unsigned shift keeps the midpoint correct when min + max passes Long.MAX_VALUE.
            long key = (max + min) >>> 1L;

            select.setLong(1, term);
            select.setLong(2, key);

            try (ResultSet resultSet = select.executeQuery()) {
                if (resultSet.next()) {
                    target = resultSet.getLong(1);
                    // The search continues above the returned sequence; if a probe returns 42, min
                    // becomes 43 and only higher sequences are checked.
                    min = target + 1L;
                } else {
                    // No row exists at or above key, so the upper bound drops below it.
                    max = key - 1L;
                }
            }
        }

        return target;
    }

    @Override
    public void doAppend(PreparedStatement query, OrderData data) throws Exception {
        // Parameter order must match the column order of the insert statement, with the term and
        // the open and close sequences first.
        query.setLong(1, term);
        query.setLong(2, data.getOpenSequence());
        query.setLong(3, data.getCloseSequence());

        query.setString(4, AlphanumericCodec.decode(data.getSourceId()));
        query.setString(5, AlphanumericCodec.decode(data.getDestinationId()));
        query.setString(6, StringUtil.toString(data.getOrderId()));
        query.setString(7, AlphanumericCodec.decode(data.getParentSourceId()));
        query.setString(8, StringUtil.toString(data.getParentOrderId()));
        query.setString(9, StringUtil.toString(data.getExternalOrderId()));
        query.setString(10, StringUtil.toString(data.getAccount()));
        query.setString(11, StringUtil.toString(data.getClearingAccount()));
        query.setString(12, StringUtil.toString(data.getTraderId()));
        query.setString(13, StringUtil.toString(data.getSymbol()));
        query.setString(14, enumValue(data.getInstrumentType()));
        query.setString(15, AlphanumericCodec.decode(data.getExchangeId()));
        query.setString(16, AlphanumericCodec.decode(data.getCurrency()));
        query.setString(17, enumValue(data.getSide()));
        query.setString(18, enumValue(data.getTimeInForce()));
        // A Long.MIN_VALUE time becomes the zero date-time.
        query.setString(19, dateTimeValue(data.getExpireTime()));
        query.setString(20, enumValue(data.getOrderStatus()));
        query.setString(21, dateTimeValue(data.getOpenTime()));
        query.setString(22, dateTimeValue(data.getCloseTime()));
        query.setString(23, enumValue(data.getOrderType()));
        // NaN prices give null; other values are rounded to 12 fractional digits and clamped to 26
        // integer digits.
        query.setString(24, decimalValue(data.getLimitPrice()));
        query.setString(25, decimalValue(data.getStopPrice()));
        query.setString(26, decimalValue(data.getQuantity()));
        query.setString(27, decimalValue(data.getDisplayQuantity()));
        query.setString(28, decimalValue(data.getMinQuantity()));
        query.setString(29, decimalValue(data.getCumulativeQuantity()));
        query.setString(30, decimalValue(data.getAveragePrice()));
        query.setString(31, StringUtil.toString(data.getReason()));
        query.setInt(32, data.getVendorRejectCode());
        query.setInt(33, data.getLansarenRejectCode());
        query.setString(34, StringUtil.toString(data.getUserData()));
        query.setString(35, StringUtil.toString(data.getModuleKey()));
        query.setString(36, StringUtil.toString(data.getPortfolioKey()));
        query.setString(37, StringUtil.toString(data.getParty()));
        query.setString(38, StringUtil.toString(data.getClearingBroker()));
        // Attribute keys and values are split into parallel Int32 and String arrays that line up
        // by index.
        query.setArray(39, new ClickHouseArray(ClickHouseDataType.Int32, attributeKeys(data.getAttributes())));
        query.setArray(40, new ClickHouseArray(ClickHouseDataType.String, attributeValues(data.getAttributes())));
    }

}
