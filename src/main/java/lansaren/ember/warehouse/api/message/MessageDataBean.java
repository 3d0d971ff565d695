/*
 * Mutable holder of one trade message, filled either by copyFrom, which snapshots every getter of
 * another TradeApiMessage, or through setters for a subset of fields, as the loader example does.
 * Until written, ids, currencies and timestamps read Long.MIN_VALUE, decimal amounts read
 * Decimal64 NaN, and reference fields read null, so an unset long or amount is not mistaken for
 * zero. The sequence, the codes and the flags default to 0, where unset and zero look the same.
 * Fields without a setter change only through copyFrom, and each copyFrom call overwrites every
 * field, so one instance can be reused across messages.
 */
package lansaren.ember.warehouse.api.message;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.trade.*;
import lansaren.util.collections.generated.ObjectList;

public class MessageDataBean implements MessageData {

    /**
     * Null until setType or copyFrom; the example sets it first, through its message helper.
     */
    private Type type;
    /**
     * Defaults to 0, not Long.MIN_VALUE; the example numbers its messages from 1 upward.
     */
    private long sequence;
    @Timestamp
    private long timestamp = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE is the code AlphanumericCodec.decode turns into null, so an unset id decodes
     * to null rather than to text; the example stores AlphanumericCodec.encode("TRADER") here.
     */
    private long sourceId = Long.MIN_VALUE;
    private long destinationId = Long.MIN_VALUE;
    private CharSequence orderId;
    private CharSequence originalOrderId;
    private CharSequence correlationOrderId;
    private long parentSourceId = Long.MIN_VALUE;
    private CharSequence parentOrderId;
    private CharSequence requestId;
    private CharSequence externalOrderId;
    private CharSequence eventId;
    private CharSequence referenceEventId;
    private OrderStatus orderStatus;
    private CharSequence symbol;
    private InstrumentType instrumentType;
    /**
     * currency, exchangeId, commissionCurrency and counterPartySourceId also start at
     * Long.MIN_VALUE and have no setters, so only copyFrom changes them.
     */
    private long currency = Long.MIN_VALUE;
    private long exchangeId = Long.MIN_VALUE;
    private CharSequence traderId;
    private CharSequence account;
    private CharSequence clearingAccount;
    private Side side;
    private TimeInForce timeInForce;
    @Timestamp
    private long expireTime = Long.MIN_VALUE;
    /**
     * Amounts start as Decimal64 NaN rather than 0, so an amount never set reads as no number;
     * test it with Decimal64Utils.isNaN.
     */
    @Decimal
    private long quantity = Decimal64Utils.NaN;
    @Decimal
    private long minQuantity = Decimal64Utils.NaN;
    @Decimal
    private long displayQuantity = Decimal64Utils.NaN;
    private OrderType orderType;
    @Decimal
    private long limitPrice = Decimal64Utils.NaN;
    @Decimal
    private long stopPrice = Decimal64Utils.NaN;
    @Decimal
    private long pegDifference = Decimal64Utils.NaN;
    @Decimal
    private long averagePrice = Decimal64Utils.NaN;
    @Decimal
    private long cumulativeQuantity = Decimal64Utils.NaN;
    @Decimal
    private long remainingQuantity = Decimal64Utils.NaN;
    @Decimal
    private long tradePrice = Decimal64Utils.NaN;
    @Decimal
    private long tradeQuantity = Decimal64Utils.NaN;
    @Decimal
    private long commission = Decimal64Utils.NaN;
    private long commissionCurrency = Long.MIN_VALUE;
    private long counterPartySourceId = Long.MIN_VALUE;
    private CharSequence counterPartyOrderId;
    @Timestamp
    private long settlementDate = Long.MIN_VALUE;
    @Timestamp
    private long tradeDate = Long.MIN_VALUE;
    private CharSequence reason;
    /**
     * Both reject codes and the flags default to 0, so an unset code cannot be told apart from a
     * code of 0.
     */
    private int vendorRejectCode;
    private int lansarenRejectCode;
    private MultiLegReportingType multiLegReportingType;
    private AggressorIndicator aggressorSide;
    /**
     * False until copyFrom stores the source's value.
     */
    private boolean orderUnknown;
    private CancelType cancelType;
    private OrderRestateReasonType execRestatementReason;
    private int flags;
    private CharSequence userData;
    private CharSequence moduleKey;
    private CharSequence portfolioKey;
    private CharSequence party;
    private CharSequence clearingBroker;
    /**
     * Null until set or copied; the example gives the same list to a message and to an order.
     */
    private ObjectList<CustomAttribute> attributes;

    /**
     * Calls each interface getter once and stores the result, so afterwards every getter of this
     * bean returns what the source returned at the time of the call. CharSequence values and the
     * attribute list are kept as the same references, not copied: if the source later changes
     * those objects, the bean sees the change. A null message throws NullPointerException at the
     * first getter, before any field changes. If a getter throws partway, the fields before it
     * already hold the new values and the fields after it still hold the old ones.
     */
    public void copyFrom(TradeApiMessage message) {
        type = message.getType();
        sequence = message.getSequence();
        timestamp = message.getTimestamp();
        sourceId = message.getSourceId();
        destinationId = message.getDestinationId();
        orderId = message.getOrderId();
        originalOrderId = message.getOriginalOrderId();
        correlationOrderId = message.getCorrelationOrderId();
        parentSourceId = message.getParentSourceId();
        parentOrderId = message.getParentOrderId();
        requestId = message.getRequestId();
        externalOrderId = message.getExternalOrderId();
        eventId = message.getEventId();
        referenceEventId = message.getReferenceEventId();
        orderStatus = message.getOrderStatus();
        symbol = message.getSymbol();
        instrumentType = message.getInstrumentType();
        currency = message.getCurrency();
        exchangeId = message.getExchangeId();
        traderId = message.getTraderId();
        account = message.getAccount();
        clearingAccount = message.getClearingAccount();
        side = message.getSide();
        timeInForce = message.getTimeInForce();
        // Unset markers carry across as they are, so a source's Long.MIN_VALUE or NaN stays the
        // same here.
        expireTime = message.getExpireTime();
        quantity = message.getQuantity();
        minQuantity = message.getMinQuantity();
        displayQuantity = message.getDisplayQuantity();
        orderType = message.getOrderType();
        limitPrice = message.getLimitPrice();
        stopPrice = message.getStopPrice();
        pegDifference = message.getPegDifference();
        averagePrice = message.getAveragePrice();
        cumulativeQuantity = message.getCumulativeQuantity();
        remainingQuantity = message.getRemainingQuantity();
        tradePrice = message.getTradePrice();
        tradeQuantity = message.getTradeQuantity();
        commission = message.getCommission();
        commissionCurrency = message.getCommissionCurrency();
        counterPartySourceId = message.getCounterPartySourceId();
        counterPartyOrderId = message.getCounterPartyOrderId();
        settlementDate = message.getSettlementDate();
        tradeDate = message.getTradeDate();
        reason = message.getReason();
        vendorRejectCode = message.getVendorRejectCode();
        lansarenRejectCode = message.getLansarenRejectCode();
        multiLegReportingType = message.getMultiLegReportingType();
        aggressorSide = message.getAggressorSide();
        orderUnknown = message.isOrderUnknown();
        cancelType = message.getCancelType();
        execRestatementReason = message.getExecRestatementReason();
        flags = message.getFlags();
        userData = message.getUserData();
        moduleKey = message.getModuleKey();
        portfolioKey = message.getPortfolioKey();
        party = message.getParty();
        clearingBroker = message.getClearingBroker();
        attributes = message.getAttributes();
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    /**
     * The value is stored without any check; the example passes one more than the previous
     * sequence each time.
     */
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    @Override
    @Timestamp
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Stored as given; the example passes System.currentTimeMillis().
     */
    public void setTimestamp(@Timestamp long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * No setter exists, so this returns Long.MIN_VALUE unless copyFrom stored another value.
     */
    @Override
    public long getDestinationId() {
        return destinationId;
    }

    @Override
    public CharSequence getOrderId() {
        return orderId;
    }

    /**
     * Keeps the reference it is given; the example passes a String such as order-8.
     */
    public void setOrderId(CharSequence orderId) {
        this.orderId = orderId;
    }

    @Override
    public CharSequence getOriginalOrderId() {
        return originalOrderId;
    }

    @Override
    public CharSequence getCorrelationOrderId() {
        return correlationOrderId;
    }

    @Override
    public long getParentSourceId() {
        return parentSourceId;
    }

    @Override
    public CharSequence getParentOrderId() {
        return parentOrderId;
    }

    @Override
    public CharSequence getRequestId() {
        return requestId;
    }

    @Override
    public CharSequence getExternalOrderId() {
        return externalOrderId;
    }

    @Override
    public CharSequence getEventId() {
        return eventId;
    }

    @Override
    public CharSequence getReferenceEventId() {
        return referenceEventId;
    }

    @Override
    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public CharSequence getSymbol() {
        return symbol;
    }

    /**
     * Keeps the reference; the example sets AAPL for each of its messages.
     */
    public void setSymbol(CharSequence symbol) {
        this.symbol = symbol;
    }

    @Override
    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    @Override
    public long getCurrency() {
        return currency;
    }

    @Override
    public long getExchangeId() {
        return exchangeId;
    }

    @Override
    public CharSequence getTraderId() {
        return traderId;
    }

    @Override
    public CharSequence getAccount() {
        return account;
    }

    @Override
    public CharSequence getClearingAccount() {
        return clearingAccount;
    }

    @Override
    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    @Override
    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    @Override
    @Timestamp
    public long getExpireTime() {
        // Has no setter, so only copyFrom moves it away from Long.MIN_VALUE.
        return expireTime;
    }

    @Override
    @Decimal
    public long getQuantity() {
        return quantity;
    }

    /**
     * Expects Decimal64 bits: Decimal64Utils.fromFixedPoint(100, 0) gives 100, while a plain 100L
     * would not read as 100.
     */
    public void setQuantity(@Decimal long quantity) {
        this.quantity = quantity;
    }

    @Override
    @Decimal
    public long getMinQuantity() {
        return minQuantity;
    }

    @Override
    @Decimal
    public long getDisplayQuantity() {
        return displayQuantity;
    }

    @Override
    public OrderType getOrderType() {
        return orderType;
    }

    @Override
    @Decimal
    public long getLimitPrice() {
        return limitPrice;
    }

    /**
     * For example, fromFixedPoint(15025, 2) stores 150.25, which is 15025 scaled down by 10 to the
     * power 2.
     */
    public void setLimitPrice(@Decimal long limitPrice) {
        this.limitPrice = limitPrice;
    }

    @Override
    @Decimal
    public long getStopPrice() {
        return stopPrice;
    }

    @Override
    @Decimal
    public long getPegDifference() {
        return pegDifference;
    }

    @Override
    @Decimal
    public long getAveragePrice() {
        return averagePrice;
    }

    @Override
    @Decimal
    public long getCumulativeQuantity() {
        return cumulativeQuantity;
    }

    @Override
    @Decimal
    public long getRemainingQuantity() {
        return remainingQuantity;
    }

    @Override
    @Decimal
    public long getTradePrice() {
        return tradePrice;
    }

    /**
     * The example stores 150.20 here, from fromFixedPoint(15020, 2).
     */
    public void setTradePrice(@Decimal long tradePrice) {
        this.tradePrice = tradePrice;
    }

    @Override
    @Decimal
    public long getTradeQuantity() {
        return tradeQuantity;
    }

    /**
     * Decimal64 bits as with setQuantity; the example fills its whole 100.
     */
    public void setTradeQuantity(@Decimal long tradeQuantity) {
        this.tradeQuantity = tradeQuantity;
    }

    @Override
    @Decimal
    public long getCommission() {
        return commission;
    }

    @Override
    public long getCommissionCurrency() {
        return commissionCurrency;
    }

    @Override
    public long getCounterPartySourceId() {
        return counterPartySourceId;
    }

    @Override
    public CharSequence getCounterPartyOrderId() {
        return counterPartyOrderId;
    }

    @Override
    @Timestamp
    public long getSettlementDate() {
        return settlementDate;
    }

    @Override
    @Timestamp
    public long getTradeDate() {
        return tradeDate;
    }

    @Override
    public CharSequence getReason() {
        return reason;
    }

    @Override
    public int getVendorRejectCode() {
        return vendorRejectCode;
    }

    @Override
    public int getLansarenRejectCode() {
        return lansarenRejectCode;
    }

    @Override
    public MultiLegReportingType getMultiLegReportingType() {
        return multiLegReportingType;
    }

    @Override
    public AggressorIndicator getAggressorSide() {
        return aggressorSide;
    }

    @Override
    public boolean isOrderUnknown() {
        return orderUnknown;
    }

    @Override
    public CancelType getCancelType() {
        return cancelType;
    }

    @Override
    public OrderRestateReasonType getExecRestatementReason() {
        return execRestatementReason;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public CharSequence getUserData() {
        return userData;
    }

    @Override
    public CharSequence getModuleKey() {
        return moduleKey;
    }

    @Override
    public CharSequence getPortfolioKey() {
        return portfolioKey;
    }

    @Override
    public CharSequence getParty() {
        return party;
    }

    @Override
    public CharSequence getClearingBroker() {
        return clearingBroker;
    }

    @Override
    public ObjectList<CustomAttribute> getAttributes() {
        // Returns null unless a list was set or copied, so check for null before calling size.
        return attributes;
    }

    /**
     * Stores the list itself, so later add calls on that list show up here and in any OrderData
     * given the same list.
     */
    public void setAttributes(ObjectList<CustomAttribute> attributes) {
        this.attributes = attributes;
    }
}
