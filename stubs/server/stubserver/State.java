// Stand-in for the app's backend (api.tokenapp.example): the in-memory model, loaded from seed.json beside
// this file. Nothing is persisted; every server starts from the seed.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

    public static class Settings {
        public String trade_poundage, withdraw_fee, under_withdrawal_price, duration_time, otc_open, otc_url;
        public String minutes_interval, kline_interval, detail_interval;
        public int max_eth_addresses;
        public boolean trading_stopped;
    }

    public static class Release {
        public String version, version_type, note, apk;
    }

    public static class Address {
        public String id, name, phone, email, address, show_default;
    }

    public static class EthAddress {
        public String id, eth_address, note, show_default;
    }

    public static class Position {
        public String stock_id;
        public long holds, frozen;
        public double cost;
    }

    public static class Detail {
        public String id, order_no, stock_id, eth_address;
        public int change_type;
        public double cost;
        public long create_time;
    }

    public static class User {
        public String id, area_code = "", phone, password, nick_name, trade_password = "";
        public String auth_type = "0", auth_name = "", auth_cardno = "", wallet = "";
        public boolean star;
        public double fancoin, freeze;
        public List<Address> addresses = new ArrayList<>();
        public List<EthAddress> eth_addresses = new ArrayList<>();
        public List<Position> positions = new ArrayList<>();
        public List<String> watch = new ArrayList<>();
        public List<Detail> details = new ArrayList<>();
        public String token;

        public String fullPhone() {
            return digits(area_code + phone);
        }
    }

    public static class Pic {
        public String img_url, video_url = "";
        public int is_video;
    }

    public static class KeyValue {
        public String key, value;
    }

    public static class Stock {
        public String id, name, code_no, kind, star = "", introduced, poundage = "0";
        public int status;
        public double price, prev_close, issue_price, turnover, purchase_small_price, purchase_big_price;
        public long stock_count, limit_count, sold, volume, times, last_deal, purchase_small_num, purchase_big_num;
        public long start, end, lottery, circulation;
        public boolean settled;
        public List<Pic> pics = new ArrayList<>();
        public List<KeyValue> info = new ArrayList<>();
    }

    /** An order: order_type "1" buy, "2" sell, "3" subscription, "5" purchase; trade_type 1 entrust, 2 issue. */
    public static class Order {
        public String order_no, user_id, stock_id, order_type, status = "open";
        public int trade_type = 1;
        public double price, traded_amount, frozen;
        public long count, traded, seq, create_time, update_time;

        public long remaining() {
            return count - traded;
        }
    }

    public static class Banner {
        public String id, title, banner_type, linkid = "", link_url = "", focusimage;
    }

    public static class Right {
        public String id, stock_id, right_name, rights_type, cover, introduced;
        public long stock_count, remainder;
        public boolean open;
        public List<Pic> pics = new ArrayList<>();
    }

    /** A question to a star: status 1 in review, 2 waiting for the answer, 3 rejected, 4 answered. */
    public static class Question {
        public String id, right_id, user_id, name, email, content, reply = "";
        public int status;
        public long create_time;
    }

    /** A right a user has exercised (an exchange, or a question), with the contact it was sent to. */
    public static class RightOrder {
        public String id, order_no, user_id, right_id, address_id = "", question_id = "";
        public String name = "", phone = "", email = "", address = "", note = "";
        public int status;
        public long create_time;
    }

    public static class Page {
        public String title, body;
    }

    public Settings settings;
    public Release release;
    public List<User> users = new ArrayList<>();
    public List<Stock> stocks = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Right> rights = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<RightOrder> right_orders = new ArrayList<>();
    public Map<String, Page> pages = new LinkedHashMap<>();

    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> staleTokens = new HashSet<>();
    private long seq = 1000;

    public static State load() {
        State st = new Gson().fromJson(new InputStreamReader(new java.io.ByteArrayInputStream(StubServer.resource("seed.json")),
                StandardCharsets.UTF_8), State.class);
        long t0 = now();
        for (Stock s : st.stocks) {
            s.start += t0;
            s.end += t0;
            if (s.lottery != 0) s.lottery += t0;
            if (s.circulation != 0) s.circulation += t0;
        }
        for (User u : st.users) {
            for (Detail d : u.details) d.create_time += t0;
        }
        for (Question q : st.questions) q.create_time += t0;
        for (RightOrder ro : st.right_orders) ro.create_time += t0;
        for (Order o : st.orders) {
            o.seq = ++st.seq;
            if (o.order_no == null) o.order_no = "O" + o.seq;
            o.create_time += t0;
            o.update_time = o.update_time == 0 ? o.create_time : o.update_time + t0;
            if (o.traded > 0 && o.traded_amount == 0) o.traded_amount = r4(o.traded * o.price);
            if ("open".equals(o.status)) st.freezeFor(st.user(o.user_id), o);
        }
        return st;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    public static double r4(double v) {
        return Math.round(v * 10000d) / 10000d;
    }

    public static String f4(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    public static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String nextId(String prefix) {
        return prefix + (++seq);
    }

    // ---- users and sessions ----

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        String d = digits(phone);
        for (User u : users) if (u.fullPhone().equals(d)) return u;
        return null;
    }

    public String signIn(User u) {
        signOut(u);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return u.token;
    }

    /** The user's current token goes stale: a request with it answers "1002". */
    public void signOut(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
            staleTokens.add(u.token);
            u.token = null;
        }
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public boolean isStale(String token) {
        return token != null && staleTokens.contains(token);
    }

    // ---- stocks, holdings, money ----

    public Stock stock(String id) {
        for (Stock s : stocks) if (s.id.equals(id)) return s;
        return null;
    }

    /** Trading stocks, and issued ones once their circulation time has come. */
    public boolean trading(Stock s) {
        return "trade".equals(s.kind) || (s.circulation != 0 && now() >= s.circulation);
    }

    public Position position(User u, String stockId, boolean create) {
        for (Position p : u.positions) if (p.stock_id.equals(stockId)) return p;
        if (!create) return null;
        Position p = new Position();
        p.stock_id = stockId;
        u.positions.add(p);
        return p;
    }

    public void addShares(User u, String stockId, long count, double price) {
        if (count <= 0) return;
        Position p = position(u, stockId, true);
        p.cost = r4((p.cost * p.holds + price * count) / (p.holds + count));
        p.holds += count;
    }

    public void detail(User u, int changeType, double cost, String stockId, String orderNo, String eth) {
        Detail d = new Detail();
        d.id = nextId("d");
        d.change_type = changeType;
        d.cost = r4(cost);
        d.stock_id = stockId;
        d.order_no = orderNo;
        d.eth_address = eth;
        d.create_time = now();
        u.details.add(d);
    }

    /** Moves money from available to frozen. */
    public void freeze(User u, double amount) {
        u.fancoin = r4(u.fancoin - amount);
        u.freeze = r4(u.freeze + amount);
    }

    public void unfreeze(User u, double amount, double spent) {
        u.freeze = r4(u.freeze - amount);
        u.fancoin = r4(u.fancoin + amount - spent);
    }

    /** Holds what an open order needs: money for a buy or purchase, shares for a sell. */
    public void freezeFor(User u, Order o) {
        if ("2".equals(o.order_type)) {
            position(u, o.stock_id, true).frozen += o.remaining();
        } else if (o.frozen == 0) {
            o.frozen = r4(o.remaining() * o.price);
            freeze(u, o.frozen);
        }
    }

    public Order newOrder(User u, Stock s, String orderType, int tradeType, double price, long count) {
        Order o = new Order();
        o.seq = ++seq;
        o.order_no = "O" + o.seq;
        o.user_id = u.id;
        o.stock_id = s.id;
        o.order_type = orderType;
        o.trade_type = tradeType;
        o.price = price;
        o.count = count;
        o.create_time = o.update_time = now();
        orders.add(o);
        return o;
    }

    // ---- time passing ----

    /** Runs before every request: purchases whose lottery time has come are allotted. */
    public void tick() {
        for (Stock s : stocks) {
            if (!"purchase".equals(s.kind) || s.settled || s.lottery == 0 || now() < s.lottery) continue;
            List<Order> pending = new ArrayList<>();
            long asked = 0;
            for (Order o : orders) {
                if (o.stock_id.equals(s.id) && "5".equals(o.order_type) && "open".equals(o.status)) {
                    pending.add(o);
                    asked += o.count;
                }
            }
            double ratio = asked == 0 ? 0 : Math.min(1d, (s.stock_count - s.sold) / (double) asked);
            for (Order o : pending) {
                User u = user(o.user_id);
                long allotted = (long) Math.floor(o.count * ratio);
                double cost = r4(allotted * o.price);
                double fee = r4(cost * num(s.poundage, 0));
                unfreeze(u, o.frozen, cost + fee);
                addShares(u, s.id, allotted, o.price);
                if (allotted > 0) detail(u, 8, cost + fee, s.id, o.order_no, null);
                o.frozen = 0;
                o.traded = allotted;
                o.traded_amount = cost;
                o.status = "done";
                o.update_time = s.lottery;
                s.sold += allotted;
            }
            s.settled = true;
        }
    }
}
