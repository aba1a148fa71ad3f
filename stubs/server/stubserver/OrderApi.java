// Stand-in for the app's backend (api.tokenapp.example): buy and sell entrusts with price-time matching
// against the open orders, the order lists and cancelling (Stock/trade, Order/*).
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OrderApi {

    private static final int PAGE_SIZE = 10;

    private final State st;

    OrderApi(StubServer server) {
        this.st = server.state();
        server.on("Stock/trade", StubServer.USER, this::trade);
        server.on("Order/list", StubServer.USER, this::list);
        server.on("Order/cancel_order", StubServer.USER, this::cancel);
    }

    /** Trading, subscribing and purchasing need a verified identity and the right trade password. */
    static void checkTrader(State.User u, String tradePassword) {
        if (!"1".equals(u.auth_type)) throw new ApiError("5001", "Please verify your identity first");
        if (u.trade_password.isEmpty()) throw new ApiError("6001", "Please set your trade password first");
        if (!u.trade_password.equals(tradePassword)) throw new ApiError("6002", "Wrong trade password");
    }

    static State.Stock stock(State st, String id) {
        State.Stock s = st.stock(id);
        if (s == null) throw new ApiError("4001", "Stock not found");
        return s;
    }

    static long count(String text) {
        double n = State.num(text, 0);
        if (n <= 0 || n != Math.floor(n)) throw new ApiError("2001", "Please enter a whole number of shares");
        return (long) n;
    }

    /** trade_type "1" buys (the amount is frozen), "2" sells (the shares are frozen); then the order matches. */
    private Object trade(Req r) {
        State.User u = r.user;
        State.Stock s = stock(st, r.need("stock_id"));
        String side = r.need("trade_type");
        if (!side.equals("1") && !side.equals("2")) throw new ApiError("2001", "Unknown trade type");
        if (s.status == 2) throw new ApiError("4000", "This stock has been delisted");
        if (s.status == 3) throw new ApiError("4000", "Trading in this stock is suspended");
        if (!st.trading(s)) throw new ApiError("4000", "This stock is not open for trading yet");
        checkTrader(u, r.param("trade_password"));
        double price = State.r4(State.num(r.param("price"), 0));
        if (price <= 0) throw new ApiError("2001", "Please enter a valid price");
        long count = count(r.param("count"));
        if (side.equals("1") && price * count > u.fancoin) throw new ApiError("3005", "Insufficient IFS balance");
        State.Position p = st.position(u, s.id, false);
        if (side.equals("2") && (p == null || p.holds - p.frozen < count)) throw new ApiError("3006", "Not enough transferable shares");
        State.Order o = st.newOrder(u, s, side, 1, price, count);
        st.freezeFor(u, o);
        match(s, o);
        r.msg = o.traded == count ? "Order filled" : o.traded > 0 ? "Order partly filled" : "Order placed";
        return StubServer.obj("order_no", o.order_no);
    }

    private void match(State.Stock s, State.Order o) {
        boolean buy = o.order_type.equals("1");
        while (o.remaining() > 0) {
            State.Order best = null;
            for (State.Order c : st.orders) {
                if (!c.status.equals("open") || c.trade_type != 1 || !c.stock_id.equals(s.id)
                        || c.order_type.equals(o.order_type) || c.user_id.equals(o.user_id)) continue;
                if (buy ? c.price > o.price : c.price < o.price) continue;
                if (best == null || (buy ? c.price < best.price : c.price > best.price)
                        || (c.price == best.price && c.seq < best.seq)) best = c;
            }
            if (best == null) return;
            fill(s, buy ? o : best, buy ? best : o, best.price, Math.min(o.remaining(), best.remaining()));
        }
    }

    /** One trade at the resting order's price: the seller pays the trade fee. */
    private void fill(State.Stock s, State.Order buyOrder, State.Order sellOrder, double price, long count) {
        State.User buyer = st.user(buyOrder.user_id), seller = st.user(sellOrder.user_id);
        double cost = State.r4(price * count);
        double released = State.r4(buyOrder.price * count);
        st.unfreeze(buyer, released, cost);
        buyOrder.frozen = State.r4(buyOrder.frozen - released);
        st.addShares(buyer, s.id, count, price);
        State.Position sp = st.position(seller, s.id, true);
        sp.holds -= count;
        sp.frozen -= count;
        if (sp.holds == 0) seller.positions.remove(sp);
        double fee = State.r4(cost * State.num(st.settings.trade_poundage, 0));
        seller.fancoin = State.r4(seller.fancoin + cost - fee);
        long now = State.now();
        for (State.Order o : new State.Order[]{buyOrder, sellOrder}) {
            o.traded += count;
            o.traded_amount = State.r4(o.traded_amount + cost);
            o.update_time = now;
            if (o.remaining() == 0) o.status = "done";
        }
        if (buyOrder.remaining() == 0 && buyOrder.frozen != 0) {
            st.unfreeze(buyer, buyOrder.frozen, 0);
            buyOrder.frozen = 0;
        }
        st.detail(buyer, 3, cost, s.id, buyOrder.order_no, null);
        st.detail(seller, 4, cost - fee, s.id, sellOrder.order_no, null);
        s.price = price;
        s.volume += count;
        s.turnover = State.r4(s.turnover + cost);
        s.times++;
        s.last_deal = count;
    }

    /** type 1: open orders; 2: orders with trades; 3: finished orders (filled or revoked). */
    private Object list(Req r) {
        String type = r.need("type");
        List<State.Order> mine = new ArrayList<>();
        for (State.Order o : st.orders) {
            if (!o.user_id.equals(r.user.id)) continue;
            boolean open = o.status.equals("open");
            if (type.equals("1") ? open : type.equals("2") ? o.traded > 0 : !open) mine.add(o);
        }
        Comparator<State.Order> newest = type.equals("2") ? Comparator.comparingLong((State.Order o) -> o.update_time)
                : Comparator.comparingLong((State.Order o) -> o.create_time);
        mine.sort(newest.thenComparingLong(o -> o.seq).reversed());
        List<Object> rows = new ArrayList<>();
        for (State.Order o : StubServer.page(mine, r.page(), PAGE_SIZE)) {
            boolean cancellable = o.status.equals("open") && o.trade_type == 1;
            rows.add(StubServer.obj("order_no", o.order_no, "type", type, "order_type", o.order_type, "trade_type", o.trade_type,
                    "is_delete", cancellable ? "1" : o.status.equals("revoked") ? "2" : "0",
                    "stock_name", st.stock(o.stock_id).name, "create_time", String.valueOf(o.create_time),
                    "update_time", String.valueOf(o.update_time), "stock_count", String.valueOf(o.count),
                    "trade_count", String.valueOf(o.traded), "price", State.f4(o.price),
                    "trade_price", State.f4(o.traded == 0 ? 0 : o.traded_amount / o.traded)));
        }
        return rows;
    }

    /** Only an open buy or sell entrust can be revoked; what it froze is released. */
    private Object cancel(Req r) {
        String no = r.need("order_no");
        State.Order o = null;
        for (State.Order c : st.orders) if (c.order_no.equals(no) && c.user_id.equals(r.user.id)) o = c;
        if (o == null) throw new ApiError("4001", "Order not found");
        if (!o.status.equals("open") || o.trade_type != 1) throw new ApiError("4002", "This order cannot be cancelled");
        if (o.order_type.equals("2")) {
            st.position(r.user, o.stock_id, true).frozen -= o.remaining();
        } else {
            st.unfreeze(r.user, o.frozen, 0);
            o.frozen = 0;
        }
        o.status = "revoked";
        o.update_time = State.now();
        r.msg = "Order cancelled";
        return null;
    }
}
