/*
 * Order sides, whose declaration order sets their ClickHouse enum codes.
 */
package lansaren.ember.message.trade;

public enum Side {
    BUY, SELL, SELL_SHORT
}
