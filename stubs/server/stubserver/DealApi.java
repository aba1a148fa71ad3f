// Stand-in for the app's backend (api.tokenapp.example): the deal list with banners, stock info, the
// five-gear book, minute and K-line charts (a seeded random walk that ends at the stock's price), the
// watchlist, subscriptions and lottery purchases (Stock/*, StockTime/*, Chart/*, Purchase/*).
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class DealApi {

    private static final int MINUTES = 1440, DAYS = 60;

    private final State st;

    DealApi(StubServer server) {
        this.st = server.state();
        server.on("Stock/index", StubServer.OPTIONAL, this::index);
        server.on("StockTime/info", StubServer.OPTIONAL, this::info);
        server.on("StockTime/fifthGear", StubServer.PUBLIC, this::fifthGear);
        server.on("Chart/timeLine", StubServer.PUBLIC, this::timeLine);
        server.on("Chart/kLine", StubServer.PUBLIC, this::kLine);
        server.on("Stock/intro", StubServer.PUBLIC, r -> intro(OrderApi.stock(st, r.need("stock_id"))));
        server.on("Stock/detail", StubServer.PUBLIC, this::subscribeDetail);
        server.on("Stock/subscribe", StubServer.USER, this::subscribe);
        server.on("Purchase/purchase_info", StubServer.OPTIONAL, this::purchaseInfo);
        server.on("Purchase/purchase/", StubServer.USER, this::purchase);
        server.on("Stock/subStock", StubServer.USER, r -> watch(r, true));
        server.on("Stock/unSubStock", StubServer.USER, r -> watch(r, false));
    }

    private static double change(State.Stock s) {
        return s.prev_close == 0 ? 0 : (s.price - s.prev_close) / s.prev_close * 100;
    }

    /** "2" while issuing, "4" in circulation, "0" otherwise. */
    private String issueStatus(State.Stock s) {
        long now = State.now();
        return st.trading(s) ? "4" : now >= s.start && now < s.end ? "2" : "0";
    }

    private Map<String, Object> row(State.Stock s, boolean issue) {
        return StubServer.obj("id", s.id, "name", s.name, "code_no", s.code_no, "cover", "{host}/img/cover-" + s.code_no + ".png",
                "issue_status", issueStatus(s), "price", State.f4(issue ? s.issue_price : s.price), "now_price", State.f4(s.price),
                "amp", State.f2(change(s)), "show_type", issue ? 1 : 2, "stock_status", s.status,
                "stock_type", "purchase".equals(s.kind) ? 2 : 1);
    }

    /** order: 0 as listed, 1/2 price up/down, 3/4 change up/down. Code 507 when trading has been stopped. */
    private Object index(Req r) {
        if (st.settings.trading_stopped) throw new ApiError("507", "Trading has been stopped");
        List<State.Stock> trading = new ArrayList<>();
        List<Object> untrading = new ArrayList<>(), stock = new ArrayList<>(), mine = new ArrayList<>();
        for (State.Stock s : st.stocks) {
            if (st.trading(s)) trading.add(s);
            else untrading.add(row(s, true));
        }
        int order = (int) State.num(r.param("order"), 0);
        Comparator<State.Stock> by = order >= 3 ? Comparator.comparingDouble(DealApi::change) : Comparator.comparingDouble(s -> s.price);
        if (order > 0) trading.sort(order % 2 == 0 ? by.reversed() : by);
        for (State.Stock s : trading) {
            stock.add(row(s, false));
            if (r.user != null && r.user.watch.contains(s.id)) mine.add(row(s, false));
        }
        return StubServer.obj("banner", st.banners, "stock", stock, "untrading", untrading, "my_stock", mine);
    }

    /** The day's prices, one a minute: a walk from the previous close, bent to end at the current price. */
    private double[][] day(State.Stock s) {
        Random rnd = new Random(s.id.hashCode() * 31L + 7);
        double[] price = new double[MINUTES], volume = new double[MINUTES];
        double p = s.prev_close;
        for (int i = 0; i < MINUTES; i++) {
            p = Math.max(0.0001, p * (1 + rnd.nextGaussian() * 0.0015));
            price[i] = p;
            volume[i] = 5 + rnd.nextInt(60);
        }
        double shift = s.price - price[MINUTES - 1];
        for (int i = 0; i < MINUTES; i++) price[i] = Math.max(0.0001, State.r4(price[i] + shift * (i + 1) / MINUTES));
        return new double[][]{price, volume};
    }

    private Object info(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        double[] price = day(s)[0];
        double high = s.price, low = s.price;
        for (double p : price) {
            high = Math.max(high, p);
            low = Math.min(low, p);
        }
        String msg = s.status == 2 ? "This stock has been delisted" : s.status == 3 ? "Trading in this stock is suspended" : "";
        return StubServer.obj("stock_name", s.name, "stock_status", String.valueOf(s.status), "stock_status_msg", msg,
                "turnover", State.f4(s.turnover), "now", State.f4(s.price), "highest", State.f4(high), "lowest", State.f4(low),
                "open", State.f4(price[0]), "to_rate", State.f2(s.stock_count == 0 ? 0 : s.volume * 100d / s.stock_count),
                "deal", String.valueOf(s.last_deal), "times", String.valueOf(s.times), "inc_rate", State.f2(change(s)),
                "inc_num", State.f4(s.price - s.prev_close), "is_sub", r.user != null && r.user.watch.contains(s.id) ? 1 : 0,
                "minutes_interval", st.settings.minutes_interval, "kline_interval", st.settings.kline_interval,
                "detail_interval", st.settings.detail_interval);
    }

    /** The best five price levels of the open entrusts: bids high to low, asks low to high. */
    private Object fifthGear(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        TreeMap<Double, Long> bids = new TreeMap<>(Comparator.reverseOrder()), asks = new TreeMap<>();
        for (State.Order o : st.orders) {
            if (o.stock_id.equals(s.id) && o.status.equals("open") && o.trade_type == 1) {
                (o.order_type.equals("1") ? bids : asks).merge(o.price, o.remaining(), Long::sum);
            }
        }
        return StubServer.obj("buy", levels(bids), "sell", levels(asks));
    }

    private static List<Object> levels(TreeMap<Double, Long> book) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Double, Long> e : book.entrySet()) {
            if (out.size() == 5) break;
            out.add(StubServer.obj("price", State.f4(e.getKey()), "stock_count", String.valueOf(e.getValue())));
        }
        return out;
    }

    /** MinuteInfoData: the axis is symmetric around the previous close; the rates are fractions of it. */
    private Object timeLine(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        double[][] d = day(s);
        List<Object> items = new ArrayList<>();
        double amount = 0, shares = 0, spread = 0, maxvol = 0;
        for (int i = 0; i < MINUTES; i++) {
            amount += d[0][i] * d[1][i];
            shares += d[1][i];
            spread = Math.max(spread, Math.abs(d[0][i] - s.prev_close));
            maxvol = Math.max(maxvol, d[1][i]);
            items.add(StubServer.obj("time", String.format("%02d:%02d", i / 60, i % 60), "cjprice", d[0][i],
                    "avprice", State.r4(amount / shares), "cjnum", d[1][i]));
        }
        double close = s.prev_close;
        return StubServer.obj("closprice", close, "minval", State.r4(close - spread), "maxval", State.r4(close + spread),
                "minRate", close == 0 ? 0 : -spread / close, "maxRate", close == 0 ? 0 : spread / close,
                "maxvol", maxvol, "item", items);
    }

    /** Daily candles for the last 60 days: today's comes from the minute walk, the earlier ones walk back from the previous close. */
    private Object kLine(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        Random rnd = new Random(s.id.hashCode() * 31L + 13);
        double[] close = new double[DAYS];
        close[DAYS - 1] = s.price;
        close[DAYS - 2] = s.prev_close;
        for (int i = DAYS - 2; i > 0; i--) close[i - 1] = Math.max(0.0001, close[i] / (1 + rnd.nextGaussian() * 0.03));
        double[][] today = day(s);
        LocalDate date = LocalDate.now().minusDays(DAYS - 1);
        List<Object> items = new ArrayList<>();
        double totalVolume = 0, totalTurnover = 0;
        for (int i = 0; i < DAYS; i++, date = date.plusDays(1)) {
            double prev = i == 0 ? close[0] : close[i - 1];
            double open, high, low, volume = 0;
            if (i == DAYS - 1) {
                open = today[0][0];
                high = Math.max(open, close[i]);
                low = Math.min(open, close[i]);
                for (int m = 0; m < MINUTES; m++) {
                    high = Math.max(high, today[0][m]);
                    low = Math.min(low, today[0][m]);
                    volume += today[1][m];
                }
            } else {
                open = Math.max(0.0001, prev * (1 + rnd.nextGaussian() * 0.005));
                high = Math.max(open, close[i]) * (1 + Math.abs(rnd.nextGaussian()) * 0.01);
                low = Math.min(open, close[i]) * (1 - Math.abs(rnd.nextGaussian()) * 0.01);
                volume = 20000 + rnd.nextInt(80000);
            }
            double turnover = volume * (open + close[i]) / 2;
            totalVolume += volume;
            totalTurnover += turnover;
            items.add(StubServer.obj("time", date.toString(), "open", State.f4(open), "close", State.f4(close[i]),
                    "high", State.f4(high), "low", State.f4(low), "volume", String.valueOf((long) volume),
                    "amp", State.f2((close[i] - prev) / prev * 100), "turnover", State.f4(turnover),
                    "order_quantity", String.valueOf((long) (volume * 1.5)), "total_volume", String.valueOf((long) totalVolume),
                    "total_turnover", State.f4(totalTurnover)));
        }
        return StubServer.obj("cycle", "day", "item", items);
    }

    private Map<String, Object> intro(State.Stock s) {
        return StubServer.obj("id", s.id, "name", s.name, "price", State.f4(s.issue_price), "stock_count", String.valueOf(s.stock_count),
                "start_time", String.valueOf(s.start), "end_time", String.valueOf(s.end), "issue_status", issueStatus(s),
                "limit_count", String.valueOf(s.limit_count), "introduced", s.introduced, "pics", s.pics, "info_json", s.info);
    }

    private Object subscribeDetail(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        Map<String, Object> m = intro(s);
        m.put("stock_count", String.valueOf(s.stock_count - s.sold));
        return m;
    }

    private long bought(State.User u, State.Stock s, String orderType) {
        long n = 0;
        for (State.Order o : st.orders) {
            if (o.user_id.equals(u.id) && o.stock_id.equals(s.id) && o.order_type.equals(orderType)) n += o.count;
        }
        return n;
    }

    private State.Stock issue(Req r, String kind) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        if (!kind.equals(s.kind)) throw new ApiError("4001", "This stock is not on offer");
        long now = State.now();
        if (now < s.start || now >= s.end) throw new ApiError("3008", "This offer is not open");
        return s;
    }

    /** Subscription at the issue price: paid at once ("3005" when the balance is short), shares credited. */
    private Object subscribe(Req r) {
        State.User u = r.user;
        State.Stock s = issue(r, "subscribe");
        OrderApi.checkTrader(u, r.param("trade_password"));
        long count = OrderApi.count(r.param("count"));
        if (s.limit_count > 0 && bought(u, s, "3") + count > s.limit_count) {
            throw new ApiError("3007", "You can subscribe to at most " + s.limit_count + " shares");
        }
        if (count > s.stock_count - s.sold) throw new ApiError("3007", "Only " + (s.stock_count - s.sold) + " shares are left");
        double cost = State.r4(count * s.issue_price);
        if (cost > u.fancoin) throw new ApiError("3005", "Insufficient IFS balance");
        u.fancoin = State.r4(u.fancoin - cost);
        st.addShares(u, s.id, count, s.issue_price);
        s.sold += count;
        State.Order o = st.newOrder(u, s, "3", 2, s.issue_price, count);
        o.traded = count;
        o.traded_amount = cost;
        o.status = "done";
        st.detail(u, 1, cost, s.id, o.order_no, null);
        r.msg = "Subscription succeeded";
        return null;
    }

    /** status: 1 not started, 2 open, 4 waiting for the lottery, then 3 (shares allotted to this user) or 5 ended. */
    private Object purchaseInfo(Req r) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        long now = State.now();
        boolean won = false;
        for (State.Order o : st.orders) {
            won |= r.user != null && o.user_id.equals(r.user.id) && o.stock_id.equals(s.id) && o.order_type.equals("5") && o.traded > 0;
        }
        int status = now < s.start ? 1 : now < s.end ? 2 : now < s.lottery ? 4 : won ? 3 : 5;
        Map<String, Object> m = intro(s);
        m.put("purchase_small_num", String.valueOf(s.purchase_small_num));
        m.put("purchase_small_price", s.purchase_small_price);
        m.put("purchase_big_num", String.valueOf(s.purchase_big_num));
        m.put("purchase_big_price", s.purchase_big_price);
        m.put("lottery_time", String.valueOf(s.lottery));
        m.put("circulation_time", String.valueOf(s.circulation));
        m.put("poundage", s.poundage);
        m.put("status", status);
        return m;
    }

    /** A purchase freezes the amount plus the fee until the lottery allots shares (State.tick). */
    private Object purchase(Req r) {
        State.User u = r.user;
        State.Stock s = issue(r, "purchase");
        OrderApi.checkTrader(u, r.param("trade_password"));
        long n = OrderApi.count(r.param("number"));
        if (bought(u, s, "5") + n > s.purchase_big_num) throw new ApiError("3007", "You can purchase at most " + s.purchase_big_num + " shares");
        double amount = State.r4(n * s.issue_price);
        double total = State.r4(amount + amount * State.num(s.poundage, 0));
        if (total > u.fancoin) throw new ApiError("3005", "Insufficient IFS balance");
        State.Order o = st.newOrder(u, s, "5", 2, s.issue_price, n);
        o.frozen = total;
        st.freeze(u, total);
        r.msg = "Purchase submitted";
        return StubServer.obj("number", String.valueOf(n), "freeze_count", State.f4(total), "fancoin", State.f4(u.fancoin),
                "lottery_time", String.valueOf(s.lottery), "order_no", o.order_no);
    }

    private Object watch(Req r, boolean add) {
        State.Stock s = OrderApi.stock(st, r.need("stock_id"));
        r.user.watch.remove(s.id);
        if (add) r.user.watch.add(s.id);
        r.msg = add ? "Added to your watchlist" : "Removed from your watchlist";
        return null;
    }
}
