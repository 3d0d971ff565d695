/*
 * Values returned by a trade message's getCancelType.
 */
package lansaren.ember.message.trade;

public enum CancelType {
    CANCEL, DONE_FOR_DAY, ABORT
}
