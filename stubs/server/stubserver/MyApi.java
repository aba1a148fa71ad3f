// Stand-in for the app's backend (api.tokenapp.example): the user centre (figures, nickname, delivery and ETH
// addresses, deposit, withdrawal, positions, account details, rights held, appointments), the trade password
// and real-name authentication (User_center/*, UserSet/*, Wallte/*, Authentication/*).
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MyApi {

    private static final int PAGE_SIZE = 10;

    private final StubServer server;
    private final State st;

    MyApi(StubServer server) {
        this.server = server;
        this.st = server.state();
        int access = StubServer.USER;
        server.on("User_center/index/", access, r -> centre(r.user));
        server.on("User_center/update_user_nick/", access, this::nick);
        server.on("User_center/my_address/", access, r -> r.user.addresses);
        server.on("UserSet/setDefaultAddress/", access, this::setDefaultAddress);
        server.on("UserSet/delAddress/", access, this::delAddress);
        server.on("UserSet/addAddress/", access, r -> saveAddress(r, true));
        server.on("UserSet/editAddress/", access, r -> saveAddress(r, false));
        server.on("Wallte/recharge_info/", access, this::depositInfo);
        server.on("User_center/withdrawal/", access, this::withdrawalInfo);
        server.on("User_center/add_withdrawal/", access, this::withdraw);
        server.on("UserSet/ethAddress/", access, r -> StubServer.obj("list", r.user.eth_addresses,
                "allow_add", r.user.eth_addresses.size() < st.settings.max_eth_addresses ? "1" : "0"));
        server.on("UserSet/delEthAddress/", access, this::delEthAddress);
        server.on("UserSet/setMyethAddress/", access, this::addEthAddress);
        server.on("User_center/position/", access, this::positions);
        server.on("User_center/account_details/", access, this::accountDetails);
        server.on("User_center/my_order/", access, this::appointments);
        server.on("User_center/my_right", access, r -> rightOrders(r, false));
        server.on("User_center/rights_record/", access, r -> rightOrders(r, true));
        server.on("UserSet/setTradePwd/", access, this::setTradePassword);
        server.on("UserSet/updateTradePwd/", access, this::updateTradePassword);
        server.on("UserSet/resetTradePwd/", access, this::resetTradePassword);
        server.on("Authentication/add_authentication", access, r -> authenticate(r, false));
        server.on("Authentication/update_authentication", access, r -> authenticate(r, true));
        server.on("Authentication/authentication", access, this::authentication);
    }

    private double marketValue(State.User u) {
        double sum = 0;
        for (State.Position p : u.positions) sum += p.holds * st.stock(p.stock_id).price;
        return sum;
    }

    Map<String, Object> centre(State.User u) {
        double market = marketValue(u), profit = 0;
        for (State.Position p : u.positions) profit += (st.stock(p.stock_id).price - p.cost) * p.holds;
        return StubServer.obj("fancoin", State.f4(u.fancoin), "freeze_count", State.f4(u.freeze), "id", u.id,
                "phone", u.fullPhone(), "nick_name", u.nick_name,
                "total_assets", State.f4(u.fancoin + u.freeze + market), "gross_profit", State.f4(profit),
                "is_star_sign", u.star ? "1" : "0", "market_price", State.f4(market));
    }

    private Object nick(Req r) {
        String nick = r.need("nick_name");
        if (nick.length() > 20) throw new ApiError("2001", "The nickname can have at most 20 characters");
        r.user.nick_name = nick;
        r.msg = "Nickname changed";
        return null;
    }

    // ---- delivery addresses ----

    private State.Address address(State.User u, String id) {
        for (State.Address a : u.addresses) if (a.id.equals(id)) return a;
        throw new ApiError("4001", "Address not found");
    }

    private void makeDefault(State.User u, State.Address chosen) {
        for (State.Address a : u.addresses) a.show_default = a == chosen ? "1" : "0";
    }

    private Object setDefaultAddress(Req r) {
        makeDefault(r.user, address(r.user, r.need("addressid")));
        r.msg = "Default address set";
        return null;
    }

    private Object delAddress(Req r) {
        r.user.addresses.remove(address(r.user, r.need("addressid")));
        r.msg = "Address deleted";
        return null;
    }

    private Object saveAddress(Req r, boolean add) {
        State.Address a = add ? new State.Address() : address(r.user, r.need("addressid"));
        a.name = r.need("name");
        a.phone = r.need("phone");
        a.email = r.need("email");
        a.address = r.need("address");
        if (!a.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("2001", "Please enter a valid email address");
        if (add) {
            a.id = st.nextId("a");
            a.show_default = "0";
            r.user.addresses.add(a);
        }
        if ("1".equals(r.param("show_default")) || r.user.addresses.size() == 1) makeDefault(r.user, a);
        else a.show_default = "0";
        r.msg = add ? "Address added" : "Address saved";
        return null;
    }

    // ---- deposit and withdrawal ----

    private Object depositInfo(Req r) {
        State.User u = r.user;
        return StubServer.obj("ifs_count", State.f4(u.fancoin), "recharge_wallte_img", "{host}/img/qr-" + u.wallet + ".png",
                "recharge_wallte_code", u.wallet, "otc_open", st.settings.otc_open, "otc_url", st.settings.otc_url);
    }

    private State.EthAddress ethAddress(State.User u, String id) {
        for (State.EthAddress a : u.eth_addresses) if (a.id.equals(id)) return a;
        throw new ApiError("4001", "Withdrawal address not found");
    }

    private Object withdrawalInfo(Req r) {
        State.User u = r.user;
        State.EthAddress chosen = null;
        for (State.EthAddress a : u.eth_addresses) if (chosen == null || "1".equals(a.show_default)) chosen = a;
        return StubServer.obj("user_info", StubServer.obj("fancoin", State.f4(u.fancoin),
                        "total_assets", State.f4(u.fancoin + u.freeze + marketValue(u)),
                        "poundage", st.settings.withdraw_fee, "under_withdrawal_price", st.settings.under_withdrawal_price),
                "address", chosen == null ? null : StubServer.obj("id", chosen.id, "eth_address", chosen.eth_address));
    }

    /** The amount plus the fee leaves the available balance (the transfer itself is not modelled). */
    private Object withdraw(Req r) {
        State.User u = r.user;
        State.EthAddress to = ethAddress(u, r.need("address_id"));
        double amount = State.r4(State.num(r.need("price"), 0));
        double min = State.num(st.settings.under_withdrawal_price, 0);
        if (amount <= 0 || amount < min) throw new ApiError("2001", "The minimum withdrawal is " + st.settings.under_withdrawal_price);
        double total = amount + State.num(st.settings.withdraw_fee, 0);
        server.checkSms(u.fullPhone(), r.need("verificationCode"), "2003");
        if (total > u.fancoin) throw new ApiError("3005", "Insufficient IFS balance");
        server.useSms(u.fullPhone());
        u.fancoin = State.r4(u.fancoin - total);
        st.detail(u, 5, total, null, st.nextId("W"), to.eth_address);
        r.msg = "Withdrawal submitted";
        return StubServer.obj("fancoin", State.f4(u.fancoin));
    }

    private Object delEthAddress(Req r) {
        State.User u = r.user;
        State.EthAddress a = ethAddress(u, r.need("addressid"));
        u.eth_addresses.remove(a);
        if ("1".equals(a.show_default) && !u.eth_addresses.isEmpty()) u.eth_addresses.get(0).show_default = "1";
        r.msg = "Address deleted";
        return null;
    }

    private Object addEthAddress(Req r) {
        State.User u = r.user;
        String address = r.need("address");
        if (!address.matches("0x[0-9a-fA-F]{40}")) throw new ApiError("2001", "Please enter a valid ETH address");
        if (!State.digits(r.need("phone")).equals(u.fullPhone())) throw new ApiError("2001", "This is not your phone number");
        if (u.eth_addresses.size() >= st.settings.max_eth_addresses) throw new ApiError("2001", "You cannot add more addresses");
        for (State.EthAddress a : u.eth_addresses) {
            if (a.eth_address.equalsIgnoreCase(address)) throw new ApiError("2001", "This address has already been added");
        }
        server.checkSms(u.fullPhone(), r.need("vcode"), "2003");
        server.useSms(u.fullPhone());
        State.EthAddress a = new State.EthAddress();
        a.id = st.nextId("e");
        a.eth_address = address;
        a.note = "";
        a.show_default = u.eth_addresses.isEmpty() ? "1" : "0";
        u.eth_addresses.add(a);
        r.msg = "Address added";
        return null;
    }

    // ---- holdings and records ----

    private Object positions(Req r) {
        State.User u = r.user;
        List<Object> info = new ArrayList<>();
        for (State.Position p : u.positions) {
            State.Stock s = st.stock(p.stock_id);
            double profit = (s.price - p.cost) * p.holds;
            info.add(StubServer.obj("current", State.f4(s.price), "id", u.id + "-" + s.id, "user_id", u.id,
                    "stock_id", s.id, "stock_name", s.name, "stock_count", String.valueOf(p.holds),
                    "profit", State.f4(profit), "Profit_loss_rate", State.f2(p.cost == 0 ? 0 : (s.price - p.cost) / p.cost * 100),
                    "market_price", State.f4(p.holds * s.price), "cost", State.f4(p.cost),
                    "transfeable", String.valueOf(p.holds - p.frozen), "fresze_stock_count", String.valueOf(p.frozen),
                    "holds", String.valueOf(p.holds)));
        }
        return StubServer.obj("position", StubServer.obj("fancoin", State.f4(u.fancoin), "freeze_count", State.f4(u.freeze),
                "market_price", State.f4(marketValue(u))), "info", info);
    }

    private Object accountDetails(Req r) {
        List<State.Detail> all = new ArrayList<>(r.user.details);
        Collections.reverse(all);
        all.sort(Comparator.comparingLong((State.Detail d) -> d.create_time).reversed());
        List<Object> rows = new ArrayList<>();
        for (State.Detail d : StubServer.page(all, r.page(), PAGE_SIZE)) {
            State.Stock s = d.stock_id == null ? null : st.stock(d.stock_id);
            State.User star = s == null ? null : st.user(s.star);
            rows.add(StubServer.obj("id", d.id, "user_id", r.user.id, "order_no", d.order_no, "eth_address", d.eth_address,
                    "star_name", star == null ? "" : star.nick_name, "stock_name", s == null ? "" : s.name,
                    "change_type", String.valueOf(d.change_type), "cost", State.f4(d.cost), "create_time", String.valueOf(d.create_time)));
        }
        return rows;
    }

    /** A star's open questions: those waiting for the star's answer. */
    private Object appointments(Req r) {
        List<Object> rows = new ArrayList<>();
        List<State.Question> waiting = new ArrayList<>();
        for (State.Question q : st.questions) {
            State.Right right = InvioApi.right(st, q.right_id);
            if (q.status == 2 && r.user.id.equals(st.stock(right.stock_id).star)) waiting.add(q);
        }
        waiting.sort(Comparator.comparingLong((State.Question q) -> q.create_time).reversed());
        for (State.Question q : StubServer.page(waiting, r.page(), PAGE_SIZE)) {
            State.Right right = InvioApi.right(st, q.right_id);
            rows.add(StubServer.obj("id", q.id, "right_name", right.right_name, "user", st.user(q.user_id).nick_name,
                    "time", String.valueOf(q.create_time), "stock_count", String.valueOf(right.stock_count)));
        }
        return rows;
    }

    /** The rights the user has exercised, newest first (my_right and rights_record list the same orders). */
    private Object rightOrders(Req r, boolean record) {
        List<State.RightOrder> mine = new ArrayList<>();
        for (State.RightOrder ro : st.right_orders) if (ro.user_id.equals(r.user.id)) mine.add(0, ro);
        mine.sort(Comparator.comparingLong((State.RightOrder ro) -> ro.create_time).reversed());
        List<Object> rows = new ArrayList<>();
        for (State.RightOrder ro : StubServer.page(mine, r.page(), PAGE_SIZE)) {
            State.Right right = InvioApi.right(st, ro.right_id);
            Map<String, Object> row = StubServer.obj("id", ro.id, "address_id", ro.address_id, "rights_id", right.id,
                    "rights_name", right.right_name, "user_id", ro.user_id, "order_status", String.valueOf(InvioApi.orderStatus(st, ro)),
                    "rights_type", right.rights_type, "stock_count", String.valueOf(right.stock_count),
                    "create_time", String.valueOf(ro.create_time));
            if (record) row.put("order_no", ro.order_no);
            else row.put("ask_id", ro.question_id);
            rows.add(row);
        }
        return rows;
    }

    // ---- trade password ----

    private static String sixDigits(String pwd) {
        if (!pwd.matches("[0-9]{6}")) throw new ApiError("2001", "The trade password must be 6 digits");
        return pwd;
    }

    private Object setTradePassword(Req r) {
        if (!r.user.trade_password.isEmpty()) throw new ApiError("6003", "Your trade password is already set");
        r.user.trade_password = sixDigits(r.param("trade_password"));
        r.msg = "Trade password set";
        return null;
    }

    private Object updateTradePassword(Req r) {
        if (r.user.trade_password.isEmpty()) throw new ApiError("6001", "Please set your trade password first");
        if (!r.user.trade_password.equals(r.param("old_password"))) throw new ApiError("6005", "The current trade password is wrong");
        r.user.trade_password = sixDigits(r.param("new_password"));
        r.msg = "Trade password changed";
        return null;
    }

    /** Needs the SMS code ("5011") and the verified name and ID number ("6009"). */
    private Object resetTradePassword(Req r) {
        State.User u = r.user;
        String pwd = sixDigits(r.param("new_password"));
        server.checkSms(u.fullPhone(), r.param("vcode"), "5011");
        if (!"1".equals(u.auth_type) || !u.auth_name.equalsIgnoreCase(r.param("name").trim())
                || !u.auth_cardno.equalsIgnoreCase(r.param("id_card").trim())) {
            throw new ApiError("6009", "The name or ID number does not match your verified identity");
        }
        server.useSms(u.fullPhone());
        u.trade_password = pwd;
        r.msg = "Trade password reset";
        return null;
    }

    // ---- real-name authentication: "0" none, "1" verified, "2" under review ----

    /** An 18-character ID number whose birth date shows 18 or older is verified at once; any other goes to review ("2"). */
    private Object authenticate(Req r, boolean update) {
        State.User u = r.user;
        if (!"1".equals(r.param("auth_type"))) throw new ApiError("2001", "Unsupported document type");
        if ("1".equals(u.auth_type)) throw new ApiError("5002", "Your identity is already verified");
        if (update && "0".equals(u.auth_type)) throw new ApiError("5003", "Please submit your identity first");
        if (!update && "2".equals(u.auth_type)) throw new ApiError("5002", "Your identity is under review");
        u.auth_name = r.need("name");
        u.auth_cardno = r.need("cardno");
        boolean adult = false;
        try {
            LocalDate birth = LocalDate.parse(u.auth_cardno.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            adult = u.auth_cardno.length() == 18 && !birth.plusYears(18).isAfter(LocalDate.now());
        } catch (Exception ignored) {
        }
        u.auth_type = adult ? "1" : "2";
        r.msg = adult ? "Your identity is verified" : "Submitted for review";
        return StubServer.obj();
    }

    private Object authentication(Req r) {
        State.User u = r.user;
        String card = u.auth_cardno;
        String masked = card.length() > 8 ? card.substring(0, 4) + "*".repeat(card.length() - 8) + card.substring(card.length() - 4) : card;
        return StubServer.obj("authentication_type", u.auth_type,
                "authentication_info", StubServer.obj("name", u.auth_name, "cardno", masked));
    }
}
