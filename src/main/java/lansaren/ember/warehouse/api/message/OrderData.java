/*
 * Mutable record of one order over its life. The open and close sequence numbers bound the
 * messages it spans, the open and close times record when it opened and closed, and the other
 * fields mirror order attributes that trade messages carry. Defaults match MessageDataBean: ids,
 * currency and times are Long.MIN_VALUE, amounts are Decimal64 NaN, sequences and codes are 0, and
 * references are null. Only some fields have setters, and nothing else in the class assigns the
 * rest, so those keep their defaults. The loader example fills one instance after writing its
 * three messages and passes it to the order loader's append.
 */
package lansaren.ember.warehouse.api.message;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.util.annotation.Timestamp;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TimeInForce;
import lansaren.util.collections.generated.ObjectList;

public class OrderData {

    /**
     * Both sequences default to 0; in the example, open is the new-order request's sequence and
     * close the fill's, for example 8 and 10.
     */
    private long openSequence;
    private long closeSequence;
    /**
     * sourceId, destinationId, parentSourceId, exchangeId and currency have no setters, so they
     * stay Long.MIN_VALUE.
     */
    private long sourceId = Long.MIN_VALUE;
    private long destinationId = Long.MIN_VALUE;
    private CharSequence orderId;
    private long parentSourceId = Long.MIN_VALUE;
    private CharSequence parentOrderId;
    private CharSequence externalOrderId;
    private CharSequence account;
    private CharSequence clearingAccount;
    private CharSequence traderId;
    private CharSequence symbol;
    private InstrumentType instrumentType;
    private long exchangeId = Long.MIN_VALUE;
    private long currency = Long.MIN_VALUE;
    private Side side;
    private TimeInForce timeInForce;
    @Timestamp
    private long expireTime = Long.MIN_VALUE;
    private OrderStatus orderStatus;
    /**
     * Both times start at Long.MIN_VALUE; the example sets them to the same millisecond.
     */
    @Timestamp
    private long openTime = Long.MIN_VALUE;
    @Timestamp
    private long closeTime = Long.MIN_VALUE;
    private OrderType orderType;
    @Decimal
    private long limitPrice = Decimal64Utils.NaN;
    @Decimal
    private long stopPrice = Decimal64Utils.NaN;
    /**
     * Amounts start as Decimal64 NaN; only quantity and averagePrice have setters here.
     */
    @Decimal
    private long quantity = Decimal64Utils.NaN;
    @Decimal
    private long displayQuantity = Decimal64Utils.NaN;
    @Decimal
    private long minQuantity = Decimal64Utils.NaN;
    @Decimal
    private long cumulativeQuantity = Decimal64Utils.NaN;
    @Decimal
    private long averagePrice = Decimal64Utils.NaN;
    private CharSequence reason;
    /**
     * Both codes have no setter and stay 0.
     */
    private int vendorRejectCode;
    private int lansarenRejectCode;
    private CharSequence userData;
    private CharSequence moduleKey;
    private CharSequence portfolioKey;
    private CharSequence party;
    private CharSequence clearingBroker;
    /**
     * Null until setAttributes; the list is shared, not copied.
     */
    private ObjectList<CustomAttribute> attributes;

    public long getOpenSequence() {
        return openSequence;
    }

    /**
     * Any long is accepted; the example passes sequence - 2, its first new message.
     */
    public void setOpenSequence(long openSequence) {
        this.openSequence = openSequence;
    }

    public long getCloseSequence() {
        return closeSequence;
    }

    public void setCloseSequence(long closeSequence) {
        this.closeSequence = closeSequence;
    }

    /**
     * Always Long.MIN_VALUE, which AlphanumericCodec.decode turns into null.
     */
    public long getSourceId() {
        return sourceId;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public CharSequence getOrderId() {
        return orderId;
    }

    public void setOrderId(CharSequence orderId) {
        this.orderId = orderId;
    }

    public long getParentSourceId() {
        return parentSourceId;
    }

    /**
     * Like the other reference getters without a setter, this returns null.
     */
    public CharSequence getParentOrderId() {
        return parentOrderId;
    }

    public CharSequence getExternalOrderId() {
        return externalOrderId;
    }

    public CharSequence getAccount() {
        return account;
    }

    public CharSequence getClearingAccount() {
        return clearingAccount;
    }

    public CharSequence getTraderId() {
        return traderId;
    }

    public CharSequence getSymbol() {
        return symbol;
    }

    public void setSymbol(CharSequence symbol) {
        this.symbol = symbol;
    }

    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    public long getExchangeId() {
        return exchangeId;
    }

    public long getCurrency() {
        return currency;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    @Timestamp
    public long getExpireTime() {
        return expireTime;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Timestamp
    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(@Timestamp long openTime) {
        this.openTime = openTime;
    }

    @Timestamp
    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(@Timestamp long closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * No setter, so this returns null.
     */
    public OrderType getOrderType() {
        return orderType;
    }

    @Decimal
    public long getLimitPrice() {
        return limitPrice;
    }

    @Decimal
    public long getStopPrice() {
        return stopPrice;
    }

    @Decimal
    public long getQuantity() {
        return quantity;
    }

    /**
     * Expects Decimal64 bits; the example copies the request's quantity of 100.
     */
    public void setQuantity(@Decimal long quantity) {
        this.quantity = quantity;
    }

    @Decimal
    public long getDisplayQuantity() {
        return displayQuantity;
    }

    @Decimal
    public long getMinQuantity() {
        return minQuantity;
    }

    /**
     * No setter, so this reads NaN.
     */
    @Decimal
    public long getCumulativeQuantity() {
        return cumulativeQuantity;
    }

    @Decimal
    public long getAveragePrice() {
        return averagePrice;
    }

    /**
     * Decimal64 bits; the example passes its single trade's price, 150.20.
     */
    public void setAveragePrice(@Decimal long averagePrice) {
        this.averagePrice = averagePrice;
    }

    public CharSequence getReason() {
        return reason;
    }

    public int getVendorRejectCode() {
        return vendorRejectCode;
    }

    public int getLansarenRejectCode() {
        return lansarenRejectCode;
    }

    public CharSequence getUserData() {
        return userData;
    }

    public CharSequence getModuleKey() {
        return moduleKey;
    }

    public CharSequence getPortfolioKey() {
        return portfolioKey;
    }

    public CharSequence getParty() {
        return party;
    }

    public CharSequence getClearingBroker() {
        return clearingBroker;
    }

    public ObjectList<CustomAttribute> getAttributes() {
        // Null unless setAttributes was called.
        return attributes;
    }

    /**
     * Stores the reference; in the example this is the request's list, so both hold attribute
     * 6001.
     */
    public void setAttributes(ObjectList<CustomAttribute> attributes) {
        this.attributes = attributes;
    }
}
