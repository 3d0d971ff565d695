/*
 * Order types returned by getOrderType of messages and OrderData.
 */
package lansaren.ember.message.trade;

public enum OrderType {
    MARKET, LIMIT, STOP, STOP_LIMIT, PEG
}
