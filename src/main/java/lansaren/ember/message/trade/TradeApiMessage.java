/*
 * Read-only view of one order request or event, with one getter per field; getType tells which of
 * eleven kinds the message is. MessageData extends it, and MessageDataBean implements it both by
 * copying another instance and by being set field by field. Amounts come as Decimal64 bits in
 * longs, and text comes as CharSequence.
 */
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.util.collections.generated.ObjectList;

public interface TradeApiMessage {

    Type getType();

    long getSequence();

    @Timestamp
    long getTimestamp();

    long getSourceId();

    long getDestinationId();

    CharSequence getOrderId();

    CharSequence getOriginalOrderId();

    CharSequence getCorrelationOrderId();

    long getParentSourceId();

    CharSequence getParentOrderId();

    CharSequence getRequestId();

    CharSequence getExternalOrderId();

    CharSequence getEventId();

    CharSequence getReferenceEventId();

    OrderStatus getOrderStatus();

    CharSequence getSymbol();

    InstrumentType getInstrumentType();

    /**
     * Given as a long, not text; MessageDataBean returns Long.MIN_VALUE here until a value is set.
     */
    long getCurrency();

    long getExchangeId();

    CharSequence getTraderId();

    CharSequence getAccount();

    CharSequence getClearingAccount();

    Side getSide();

    TimeInForce getTimeInForce();

    @Timestamp
    long getExpireTime();

    @Decimal
    long getQuantity();

    @Decimal
    long getMinQuantity();

    @Decimal
    long getDisplayQuantity();

    OrderType getOrderType();

    @Decimal
    long getLimitPrice();

    @Decimal
    long getStopPrice();

    @Decimal
    long getPegDifference();

    @Decimal
    long getAveragePrice();

    @Decimal
    long getCumulativeQuantity();

    @Decimal
    long getRemainingQuantity();

    @Decimal
    long getTradePrice();

    @Decimal
    long getTradeQuantity();

    @Decimal
    long getCommission();

    long getCommissionCurrency();

    long getCounterPartySourceId();

    CharSequence getCounterPartyOrderId();

    @Timestamp
    long getSettlementDate();

    @Timestamp
    long getTradeDate();

    CharSequence getReason();

    int getVendorRejectCode();

    int getLansarenRejectCode();

    MultiLegReportingType getMultiLegReportingType();

    AggressorIndicator getAggressorSide();

    boolean isOrderUnknown();

    CancelType getCancelType();

    OrderRestateReasonType getExecRestatementReason();

    int getFlags();

    CharSequence getUserData();

    CharSequence getModuleKey();

    CharSequence getPortfolioKey();

    CharSequence getParty();

    CharSequence getClearingBroker();

    /**
     * This is the only collection-valued member, and it may be null: MessageDataBean returns null
     * until a list is set or copied.
     */
    ObjectList<CustomAttribute> getAttributes();

    /**
     * Three request kinds followed by eight event kinds; the loader example uses one request and
     * two event kinds.
     */
    enum Type {
        ORDER_NEW_REQUEST, ORDER_REPLACE_REQUEST, ORDER_CANCEL_REQUEST, ORDER_NEW_EVENT, ORDER_REJECT_EVENT,
        ORDER_CANCEL_EVENT, ORDER_REPLACE_EVENT, ORDER_TRADE_REPORT_EVENT, ORDER_TRADE_CANCEL_EVENT, ORDER_STATUS_EVENT,
        ORDER_RESTATE_EVENT
    }
}
