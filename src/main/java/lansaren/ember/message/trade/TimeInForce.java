/*
 * Enum of five time-in-force values that holds no fields or behaviour.
 */
package lansaren.ember.message.trade;

public enum TimeInForce {
    DAY, GOOD_TILL_CANCEL, IMMEDIATE_OR_CANCEL, FILL_OR_KILL, GOOD_TILL_DATE
}
