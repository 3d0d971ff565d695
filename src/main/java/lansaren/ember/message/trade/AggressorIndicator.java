/*
 * Values returned by getAggressorSide of a trade message.
 */
package lansaren.ember.message.trade;

public enum AggressorIndicator {
    ORDER_INITIATOR, ORDER_RECEIVER
}
