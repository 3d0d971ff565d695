/*
 * Supplies the loader that writes order records into a ClickHouse table named "orders", along with
 * the SQL for that table. The constructor hands the table name and VERSION to the base factory.
 * create wraps a connection plus a select and an insert statement, matching the two queries
 * defined here, into a loader. The table schema and the insert column list must describe the same
 * columns, and the insert's placeholder positions are the parameter indexes values are bound to.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TimeInForce;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Only the loader construction and the three SQL strings are specific to orders.
 */
public class ClickHouseOrderDataLoaderFactory extends ClickHouseBaseDataLoaderFactory<ClickHouseOrderDataLoader> {
    /**
     * Schema version passed to the base factory together with the table name.
     */
    public static final int VERSION = 4;

    public ClickHouseOrderDataLoaderFactory() {
        super("orders", VERSION);
    }

    @Override
    protected ClickHouseOrderDataLoader create(DataLoaderContext context, Connection connection, PreparedStatement select, PreparedStatement insert) {
        // The term comes from the context, so each loader instance serves one term; batchLimit is
        // the inherited field, passed through unchanged.
        return new ClickHouseOrderDataLoader(connection, select, insert, context.getTerm(), batchLimit);
    }

    protected String createTableQuery() {
        // Each enum column's type is built from its Java enum class, so its allowed values follow
        // that enum's constants. Decimal128(12) keeps twelve fractional digits, and Nullable lets
        // an absent price or quantity be stored as NULL rather than zero. Attributes is Nested, so
        // each row holds parallel Key and Value arrays of equal length. Rows are sorted by
        // CloseTime with one partition per calendar day of it. The minmax indexes let lookups by
        // Term or CloseSequence skip blocks whose value range excludes them.
        return "create table " + databaseName + "." + tableName + " (" +
                "Term Int64," +
                "OpenSequence Int64," +
                "CloseSequence Int64," +
                "SourceId String," +
                "DestinationId String," +
                "OrderId String," +
                "ParentSourceId String," +
                "ParentOrderId String," +
                "ExternalOrderId String," +
                "Account String," +
                "ClearingAccount String," +
                "TraderId String," +
                "Symbol String," +
                "InstrumentType " + ClickHouse.enumType(InstrumentType.class) + "," +
                "ExchangeId String," +
                "Currency String," +
                "Side " + ClickHouse.enumType(Side.class) + "," +
                "TimeInForce " + ClickHouse.enumType(TimeInForce.class) + "," +
                "ExpireTime DateTime," +
                "OrderStatus " + ClickHouse.enumType(OrderStatus.class) + "," +
                "OpenTime DateTime," +
                "CloseTime DateTime," +
                "OrderType " + ClickHouse.enumType(OrderType.class) + "," +
                "LimitPrice Nullable(Decimal128(12))," +
                "StopPrice Nullable(Decimal128(12))," +
                "Quantity Nullable(Decimal128(12))," +
                "DisplayQuantity Nullable(Decimal128(12))," +
                "MinQuantity Nullable(Decimal128(12))," +
                "CumulativeQuantity  Nullable(Decimal128(12))," +
                "AveragePrice Nullable(Decimal128(12))," +
                "Reason String," +
                "VendorRejectCode Int32," +
                "LansarenRejectCode Int32," +
                "UserData String," +
                "ModuleKey String," +
                "PortfolioKey String," +
                "Party String," +
                "ClearingBroker String," +
                "Attributes Nested (" +
                "Key Int32," +
                "Value String)," +
                "index TermIndex (Term) type minmax granularity 128," +
                "index CloseSequenceIndex (CloseSequence) type minmax granularity 16" +
                ") engine = MergeTree() " +
                "order by (CloseTime) " +
                "partition by toYYYYMMDD(CloseTime)";
    }

    protected String selectQuery() {
        // Tests whether the term already holds a row whose CloseSequence is at or beyond the
        // bound. With limit 1, the query stops at the first match, so the returned value need not
        // be the smallest one. Example: with rows at sequences 10 and 20 for term 3, parameters
        // (3, 15) return 20, while (3, 25) return no row.
        return "select CloseSequence from " + databaseName + "." + tableName + " where Term = ? and CloseSequence >= ? limit 1";
    }

    protected String insertQuery() {
        // Column list and values list must stay aligned with one placeholder per column: forty of
        // each, so parameter index 1 is Term and index 40 is Attributes.Value. A new column
        // belongs here, in the create statement, and at the matching bound index.
        return "insert into " + databaseName + "." + tableName + " (" +
                "Term," +
                "OpenSequence," +
                "CloseSequence," +
                "SourceId," +
                "DestinationId," +
                "OrderId," +
                "ParentSourceId," +
                "ParentOrderId," +
                "ExternalOrderId," +
                "Account," +
                "ClearingAccount," +
                "TraderId," +
                "Symbol," +
                "InstrumentType," +
                "ExchangeId," +
                "Currency," +
                "Side," +
                "TimeInForce," +
                "ExpireTime," +
                "OrderStatus," +
                "OpenTime," +
                "CloseTime," +
                "OrderType," +
                "LimitPrice," +
                "StopPrice," +
                "Quantity," +
                "DisplayQuantity," +
                "MinQuantity," +
                "CumulativeQuantity," +
                "AveragePrice," +
                "Reason," +
                "VendorRejectCode," +
                "LansarenRejectCode," +
                "UserData," +
                "ModuleKey," +
                "PortfolioKey," +
                "Party," +
                "ClearingBroker," +
                "Attributes.Key," +
                "Attributes.Value" +
                ") values (" +
                "?," + // Term
                "?," + // OpenSequence
                "?," + // CloseSequence
                "?," + // SourceId
                "?," + // DestinationId
                "?," + // OrderId
                "?," + // ParentSourceId
                "?," + // ParentOrderId
                "?," + // ExternalOrderId
                "?," + // Account
                "?," + // ClearingAccount
                "?," + // TraderId
                "?," + // Symbol
                "?," + // InstrumentType
                "?," + // ExchangeId
                "?," + // Currency
                "?," + // Side
                "?," + // TimeInForce
                "?," + // ExpireTime
                "?," + // OrderStatus
                "?," + // OpenTime
                "?," + // CloseTime
                "?," + // OrderType
                "?," + // LimitPrice
                "?," + // StopPrice
                "?," + // Quantity
                "?," + // DisplayQuantity
                "?," + // MinQuantity
                "?," + // CumulativeQuantity
                "?," + // AveragePrice
                "?," + // Reason
                "?," + // VendorRejectCode
                "?," + // LansarenRejectCode
                "?," + // UserData
                "?," + // ModuleKey
                "?," + // PortfolioKey
                "?," + // Party
                "?," + // ClearingBroker
                "?," + // Attributes.Key
                "?)";   // Attributes.Value
    }
}
