/*
 * Builds the loader factory for the "messages" table, which holds one row per message with its
 * term, sequence, timestamp and many order and trade fields. It supplies the table schema, a
 * lookup by term and sequence, and a positional insert statement. Each ClickHouseMessageDataLoader
 * it creates receives the prepared select and insert statements, the context's term and the batch
 * limit. Connection settings, version bookkeeping and the database and table housekeeping queries
 * come from the ClickHouse base factory.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.trade.AggressorIndicator;
import lansaren.ember.message.trade.CancelType;
import lansaren.ember.message.trade.MultiLegReportingType;
import lansaren.ember.message.trade.OrderRestateReasonType;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TimeInForce;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;
import lansaren.ember.warehouse.api.message.MessageData;

import java.sql.Connection;
import java.sql.PreparedStatement;

import static lansaren.ember.warehouse.clickhouse.loader.ClickHouse.*;

public class ClickHouseMessageDataLoaderFactory extends ClickHouseBaseDataLoaderFactory<ClickHouseMessageDataLoader> {
    /**
     * Schema version handed to the base constructor together with the table name; the base
     * versioning queries store and read such numbers per table name.
     */
    public static final int VERSION = 4;

    public ClickHouseMessageDataLoaderFactory() {
        super("messages", VERSION);
    }

    /**
     * The loader is tied to the term taken from the context when it is created, and it receives
     * the factory's batchLimit.
     */
    @Override
    protected ClickHouseMessageDataLoader create(DataLoaderContext context, Connection connection,
                                                 PreparedStatement select, PreparedStatement insert) {
        return new ClickHouseMessageDataLoader(connection, select, insert, context.getTerm(), batchLimit);
    }

    /**
     * Enum and boolean columns take their ClickHouse types from the enumType and booleanType
     * helpers, so their storage follows those helpers. Prices and quantities are
     * Nullable(Decimal128(12)): they keep twelve decimal places and can be empty. Attributes is a
     * Nested column made of parallel Key and Value arrays. Min-max skip indexes on Term
     * (granularity 128) and Sequence (granularity 16) let filters on those columns skip data
     * blocks. Rows are sorted by Timestamp and split into one partition per day by toYYYYMMDD.
     */
    @Override
    protected String createTableQuery() {
        // SELECT Sequence
        // FROM Database.Table
        // WHERE Term = ?
        // AND Sequence >= ?
        // LIMIT 1; -- Prepared Statement

        // INSERT INTO Database.Table(Column, ...)
        // VALUES(Value, ...); -- Prepared Statement

        return "create table " + databaseName + '.' + tableName + " (" +
                "Type " + enumType(MessageData.Type.class) + ',' +
                "Term Int64," +
                "Sequence Int64," +
                "Timestamp DateTime," +
                "SourceId String," +
                "DestinationId String," +
                "OrderId String," +
                "OriginalOrderId String," +
                "CorrelationOrderId String," +
                "ParentSourceId String," +
                "ParentOrderId String," +
                "RequestId String," +
                "ExternalOrderId String," +
                "EventId String," +
                "ReferenceEventId String," +
                "OrderStatus " + enumType(OrderStatus.class) + ',' +
                "Symbol String," +
                "InstrumentType " + enumType(InstrumentType.class) + ',' +
                "Currency String," +
                "ExchangeId String," +
                "TraderId String," +
                "Account String," +
                "ClearingAccount String," +
                "Side " + enumType(Side.class) + ',' +
                "TimeInForce " + enumType(TimeInForce.class) + ',' +
                "ExpireTime DateTime," +
                "Quantity Nullable(Decimal128(12))," +
                "MinQuantity Nullable(Decimal128(12))," +
                "DisplayQuantity Nullable(Decimal128(12))," +
                "OrderType " + enumType(OrderType.class) + ',' +
                "LimitPrice Nullable(Decimal128(12))," +
                "StopPrice Nullable(Decimal128(12))," +
                "PegDifference Nullable(Decimal128(12))," +
                "AveragePrice Nullable(Decimal128(12))," +
                "CumulativeQuantity Nullable(Decimal128(12))," +
                "RemainingQuantity Nullable(Decimal128(12))," +
                "TradePrice Nullable(Decimal128(12))," +
                "TradeQuantity Nullable(Decimal128(12))," +
                "Commission Nullable(Decimal128(12))," +
                "CommissionCurrency String," +
                "CounterPartySourceId String," +
                "CounterPartyOrderId String," +
                "SettlementDate DateTime," +
                "TradeDate DateTime," +
                "Reason String," +
                "VendorRejectCode Int32," +
                "LansarenRejectCode Int32," +
                "MultiLegReportingType " + enumType(MultiLegReportingType.class) + ',' +
                "AggressorSide " + enumType(AggressorIndicator.class) + ',' +
                "OrderUnknown " + booleanType() + ',' +
                "CancelType " + enumType(CancelType.class) + ',' +
                "ExecRestatementReason " + enumType(OrderRestateReasonType.class) + ',' +
                "Flags Int32," +
                "UserData String," +
                "ModuleKey String," +
                "PortfolioKey String," +
                "Party String," +
                "ClearingBroker String," +
                "Attributes Nested (Key Int32,Value String)," +
                "index TermIndex (Term) type minmax granularity 128," +
                "index SequenceIndex (Sequence) type minmax granularity 16)" +
                " engine = MergeTree() order by (Timestamp) partition by toYYYYMMDD(Timestamp)";
    }

    /**
     * Returns the Sequence of at most one message of the bound term whose sequence is at or above
     * the bound value, so a non-empty result shows such a message is already stored. Example: with
     * term 7 and sequence 100 it returns a row if any message of term 7 has sequence 100 or later.
     * With limit 1 the first match is enough.
     */
    @Override
    protected String selectQuery() {
        return "select Sequence from " + databaseName + '.' + tableName +
                " where Term = ?" +
                " and Sequence >= ?" +
                " limit 1";
    }

    /**
     * The ? placeholders are bound by position in this column order, so a new column needs an
     * entry here, one in createTableQuery and one more ?. Attributes.Key and Attributes.Value fill
     * the Nested Attributes column as two arrays of equal length, with one element per attribute.
     */
    @Override
    protected String insertQuery() {
        return "insert into " + databaseName + '.' + tableName +
                " (Type," +
                "Term," +
                "Sequence," +
                "Timestamp," +
                "SourceId," +
                "DestinationId," +
                "OrderId," +
                "OriginalOrderId," +
                "CorrelationOrderId," +
                "ParentSourceId," +
                "ParentOrderId," +
                "RequestId," +
                "ExternalOrderId," +
                "EventId," +
                "ReferenceEventId," +
                "OrderStatus," +
                "Symbol," +
                "InstrumentType," +
                "Currency," +
                "ExchangeId," +
                "TraderId," +
                "Account," +
                "ClearingAccount," +
                "Side," +
                "TimeInForce," +
                "ExpireTime," +
                "Quantity," +
                "MinQuantity," +
                "DisplayQuantity," +
                "OrderType," +
                "LimitPrice," +
                "StopPrice," +
                "PegDifference," +
                "AveragePrice," +
                "CumulativeQuantity," +
                "RemainingQuantity," +
                "TradePrice," +
                "TradeQuantity," +
                "Commission," +
                "CommissionCurrency," +
                "CounterPartySourceId," +
                "CounterPartyOrderId," +
                "SettlementDate," +
                "TradeDate," +
                "Reason," +
                "VendorRejectCode," +
                "LansarenRejectCode," +
                "MultiLegReportingType," +
                "AggressorSide," +
                "OrderUnknown," +
                "CancelType," +
                "ExecRestatementReason," +
                "Flags," +
                "UserData," +
                "ModuleKey," +
                "PortfolioKey," +
                "Party," +
                "ClearingBroker," +
                "Attributes.Key," +
                "Attributes.Value)" +
                " values " +
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
