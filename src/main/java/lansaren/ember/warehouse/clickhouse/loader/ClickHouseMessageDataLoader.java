/*
 * Loads trade API messages into a ClickHouse table over JDBC, one row per message, as a
 * JdbcDataLoader. doSelect finds the highest sequence already stored for the current term, and
 * doAppend binds one message to the insert parameters. Each message is first copied into a single
 * reusable bean. Every field is then turned into column text through the ClickHouse helpers: enums
 * become names or '', times become UTC date-time strings, and decimals become rounded, clamped
 * text.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.anvil.util.StringUtil;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.message.MessageDataBean;
import lansaren.ember.warehouse.jdbc.loader.JdbcDataLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.yandex.clickhouse.ClickHouseArray;
import ru.yandex.clickhouse.domain.ClickHouseDataType;

import static lansaren.ember.warehouse.clickhouse.loader.ClickHouse.*;

public class ClickHouseMessageDataLoader extends JdbcDataLoader<TradeApiMessage> {

    /**
     * This bean is shared by every call to doAppend, so concurrent appends on one loader would
     * overwrite each other's fields.
     */
    private final MessageDataBean data = new MessageDataBean();

    /**
     * The constructor is package-private; the statements, term and batch limit go to
     * JdbcDataLoader, whose select and term fields are used below.
     */
    ClickHouseMessageDataLoader(Connection connection, PreparedStatement select, PreparedStatement insert,
                                long term, int batchLimit) {
        super(connection, select, insert, term, batchLimit);
    }

    @Override
    protected long doSelect() throws Exception {
        // select Sequence
        // from Database.Table
        // where Term = ?
        // and Sequence >= ?
        // limit 1;

        long min = 0L;
        // The search range covers the non-negative sequences, and target stays Long.MIN_VALUE when
        // the term has no rows.
        long max = Long.MAX_VALUE;
        long target = Long.MIN_VALUE;
        while (min <= max) {
            // The unsigned shift gives the true midpoint even when min + max exceeds
            // Long.MAX_VALUE, which happens once min is above zero while max is still
            // Long.MAX_VALUE.
            long key = (max + min) >>> 1L;

            select.setLong(1, term);
            select.setLong(2, key);

            try (ResultSet resultSet = select.executeQuery()) {
                if (resultSet.next()) {
                    // Any row at or above key proves that sequence is stored, so the search moves
                    // past it. With sequences 1 to 10 stored, a probe at 4 may return 4 and set
                    // min to 5, and probes keep climbing until the bounds cross with target at 10.
                    target = resultSet.getLong(1);
                    min = target + 1L;
                } else {
                    // No row exists at or above key, so the highest sequence lies below it.
                    max = key - 1L;
                }
            }
        }

        return target;
    }

    @Override
    public void doAppend(PreparedStatement query, TradeApiMessage message) throws Exception {
        // Copying the message into the bean lets fields of every message type be read through one
        // set of getters.
        data.copyFrom(message);

        // Parameter indexes must follow the column order of the insert statement; the first is the
        // message type as an enum name.
        query.setString(1, enumValue(data.getType()));
        query.setLong(2, term);
        query.setLong(3, data.getSequence());
        query.setString(4, dateTimeValue(data.getTimestamp()));
        query.setString(5, AlphanumericCodec.decode(data.getSourceId()));
        query.setString(6, AlphanumericCodec.decode(data.getDestinationId()));
        query.setString(7, StringUtil.toString(data.getOrderId()));
        query.setString(8, StringUtil.toString(data.getOriginalOrderId()));
        query.setString(9, StringUtil.toString(data.getCorrelationOrderId()));
        query.setString(10, AlphanumericCodec.decode(data.getParentSourceId()));
        query.setString(11, StringUtil.toString(data.getParentOrderId()));
        query.setString(12, StringUtil.toString(data.getRequestId()));
        query.setString(13, StringUtil.toString(data.getExternalOrderId()));
        query.setString(14, StringUtil.toString(data.getEventId()));
        query.setString(15, StringUtil.toString(data.getReferenceEventId()));
        query.setString(16, enumValue(data.getOrderStatus()));
        query.setString(17, StringUtil.toString(data.getSymbol()));
        query.setString(18, enumValue(data.getInstrumentType()));
        query.setString(19, AlphanumericCodec.decode(data.getCurrency()));
        query.setString(20, AlphanumericCodec.decode(data.getExchangeId()));
        query.setString(21, StringUtil.toString(data.getTraderId()));
        query.setString(22, StringUtil.toString(data.getAccount()));
        query.setString(23, StringUtil.toString(data.getClearingAccount()));
        query.setString(24, enumValue(data.getSide()));
        query.setString(25, enumValue(data.getTimeInForce()));
        query.setString(26, dateTimeValue(data.getExpireTime()));
        // NaN decimals give null instead of a number string.
        query.setString(27, decimalValue(data.getQuantity()));
        query.setString(28, decimalValue(data.getMinQuantity()));
        query.setString(29, decimalValue(data.getDisplayQuantity()));
        query.setString(30, enumValue(data.getOrderType()));
        query.setString(31, decimalValue(data.getLimitPrice()));
        query.setString(32, decimalValue(data.getStopPrice()));
        query.setString(33, decimalValue(data.getPegDifference()));
        query.setString(34, decimalValue(data.getAveragePrice()));
        query.setString(35, decimalValue(data.getCumulativeQuantity()));
        query.setString(36, decimalValue(data.getRemainingQuantity()));
        query.setString(37, decimalValue(data.getTradePrice()));
        query.setString(38, decimalValue(data.getTradeQuantity()));
        query.setString(39, decimalValue(data.getCommission()));
        query.setString(40, AlphanumericCodec.decode(data.getCommissionCurrency()));
        query.setString(41, AlphanumericCodec.decode(data.getCounterPartySourceId()));
        query.setString(42, StringUtil.toString(data.getCounterPartyOrderId()));
        query.setString(43, dateTimeValue(data.getSettlementDate()));
        query.setString(44, dateTimeValue(data.getTradeDate()));
        query.setString(45, StringUtil.toString(data.getReason()));
        query.setInt(46, data.getVendorRejectCode());
        query.setInt(47, data.getLansarenRejectCode());
        query.setString(48, enumValue(data.getMultiLegReportingType()));
        query.setString(49, enumValue(data.getAggressorSide()));
        // The flag is written as 'true' or 'false' to match the Enum8 from booleanType.
        query.setString(50, booleanValue(data.isOrderUnknown()));
        query.setString(51, enumValue(data.getCancelType()));
        query.setString(52, enumValue(data.getExecRestatementReason()));
        query.setInt(53, data.getFlags());
        query.setString(54, StringUtil.toString(data.getUserData()));
        query.setString(55, StringUtil.toString(data.getModuleKey()));
        query.setString(56, StringUtil.toString(data.getPortfolioKey()));
        query.setString(57, StringUtil.toString(data.getParty()));
        query.setString(58, StringUtil.toString(data.getClearingBroker()));
        // Keys and values go into two parallel arrays, Int32 and String, whose elements line up by
        // attribute index.
        query.setArray(59, new ClickHouseArray(ClickHouseDataType.Int32, attributeKeys(data.getAttributes())));
        query.setArray(60, new ClickHouseArray(ClickHouseDataType.String, attributeValues(data.getAttributes())));
    }

}
