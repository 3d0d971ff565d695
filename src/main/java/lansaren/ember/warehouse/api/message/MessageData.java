/*
 * Subtype of TradeApiMessage that adds no members; MessageDataBean implements it.
 */
package lansaren.ember.warehouse.api.message;

import lansaren.ember.message.trade.TradeApiMessage;

public interface MessageData extends TradeApiMessage {
}
