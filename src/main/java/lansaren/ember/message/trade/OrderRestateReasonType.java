/*
 * Restatement reasons returned by a trade message's getExecRestatementReason.
 */
package lansaren.ember.message.trade;

public enum OrderRestateReasonType {
    REPRICING, PARTIAL_DECLINE, CANCEL_ON_TRADING_HALT, OTHER
}
