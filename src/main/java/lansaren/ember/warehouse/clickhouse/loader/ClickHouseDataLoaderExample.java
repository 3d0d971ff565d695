/*
 * main builds three MessageDataBean instances through a helper that fills the fields they share,
 * then adds each kind's own fields. The order record takes its symbol and quantity from the
 * request, its average price from the trade and the request's attribute list. The same TERM-based
 * context is passed to both factories.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.Side;
import lansaren.ember.message.trade.TradeApiMessage;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;
import lansaren.ember.warehouse.api.message.MessageDataBean;
import lansaren.ember.warehouse.api.message.OrderData;
import lansaren.util.collections.generated.ObjectList;

// Does the Ember warehouse host's part: configures both factories, resumes after the last stored sequence of one
// term, appends a few messages and one closed order, and prints where each table stands.
// Arguments: [host [port [database]]], by default localhost 8123 example.
public final class ClickHouseDataLoaderExample {

    /**
     * The one term value behind the context that both loaders are created with.
     */
    private static final long TERM = 1L;

    public static void main(String[] args) throws Exception {
        DataLoaderContext context = new DataLoaderContext(TERM);
        ClickHouseMessageDataLoaderFactory messageFactory = new ClickHouseMessageDataLoaderFactory();
        ClickHouseOrderDataLoaderFactory orderFactory = new ClickHouseOrderDataLoaderFactory();
        // Both factories are set up through their common base type so they get the same host, port
        // and database; a non-numeric port argument makes Integer.parseInt throw
        // NumberFormatException before any loader is created.
        for (ClickHouseBaseDataLoaderFactory<?> factory : new ClickHouseBaseDataLoaderFactory<?>[]{messageFactory, orderFactory}) {
            factory.setHost(args.length > 0 ? args[0] : "localhost");
            factory.setPort(args.length > 1 ? Integer.parseInt(args[1]) : ClickHouse.DEFAULT_PORT);
            factory.setDatabaseName(args.length > 2 ? args[2] : "example");
        }

        // try-with-resources closes in reverse declaration order, so orders closes before
        // messages, including when an append throws.
        try (ClickHouseMessageDataLoader messages = messageFactory.create(context);
             ClickHouseOrderDataLoader orders = orderFactory.create(context)) {
            long lastMessage = messages.select();
            long lastOrder = orders.select();
            System.out.println("last stored sequence of term " + TERM + ": messages " + lastMessage + ", orders " + lastOrder);
            // Takes the larger of the two results, floored at 0: with 7 and 5 stored, sequence is
            // 7; a negative result is treated as 0, so numbering starts at 1.
            long sequence = Math.max(Math.max(lastMessage, lastOrder), 0L);
            long now = System.currentTimeMillis();
            // Built before the increments, so the id names the first new sequence, for example
            // order-8.
            String orderId = "order-" + (sequence + 1);

            // ++sequence before each call numbers the three messages consecutively, 8, 9 and 10 in
            // the example above.
            MessageDataBean request = message(TradeApiMessage.Type.ORDER_NEW_REQUEST, ++sequence, now, orderId);
            request.setLimitPrice(Decimal64Utils.fromFixedPoint(15025, 2));
            // The order below is given this same list, so the request and the order both carry
            // attribute 6001.
            ObjectList<CustomAttribute> attributes = new ObjectList<>();
            attributes.add(new CustomAttribute(6001, "desk A"));
            request.setAttributes(attributes);
            messages.append(request);

            MessageDataBean event = message(TradeApiMessage.Type.ORDER_NEW_EVENT, ++sequence, now, orderId);
            event.setOrderStatus(OrderStatus.NEW);
            messages.append(event);

            MessageDataBean trade = message(TradeApiMessage.Type.ORDER_TRADE_REPORT_EVENT, ++sequence, now, orderId);
            trade.setOrderStatus(OrderStatus.COMPLETELY_FILLED);
            // The trade quantity equals the requested 100, which matches the COMPLETELY_FILLED
            // status.
            trade.setTradePrice(Decimal64Utils.fromFixedPoint(15020, 2));
            trade.setTradeQuantity(Decimal64Utils.fromFixedPoint(100, 0));
            messages.append(trade);

            OrderData order = new OrderData();
            // sequence now holds the trade's number, so sequence - 2 is the request's: open 8 and
            // close 10 in the example.
            order.setOpenSequence(sequence - 2);
            order.setCloseSequence(sequence);
            order.setOpenTime(now);
            order.setCloseTime(now);
            order.setOrderId(orderId);
            order.setSymbol(request.getSymbol());
            order.setSide(Side.BUY);
            order.setOrderStatus(OrderStatus.COMPLETELY_FILLED);
            order.setQuantity(request.getQuantity());
            order.setAveragePrice(trade.getTradePrice());
            order.setAttributes(attributes);
            orders.append(order);

            // Both loaders are flushed before the second pair of select calls is printed.
            messages.flush();
            orders.flush();
            System.out.println("appended messages " + (sequence - 2) + ".." + sequence + " and order " + orderId);
            System.out.println("last stored sequence of term " + TERM + ": messages " + messages.select() + ", orders " + orders.select());
        }
    }

    /**
     * Sets only the fields shared by every message; the rest keep the bean's unset markers.
     * "TRADER" has six upper-case characters, within encode's ten-character, 0x20 to 0x5F limit,
     * so it does not throw.
     */
    private static MessageDataBean message(TradeApiMessage.Type type, long sequence, long timestamp, String orderId) {
        MessageDataBean message = new MessageDataBean();
        message.setType(type);
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSourceId(AlphanumericCodec.encode("TRADER"));
        message.setOrderId(orderId);
        message.setSymbol("AAPL");
        message.setSide(Side.BUY);
        message.setQuantity(Decimal64Utils.fromFixedPoint(100, 0));
        return message;
    }
}
