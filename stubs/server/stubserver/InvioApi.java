// Stand-in for the app's backend (api.tokenapp.example): rights ("invio") that holders of a star's shares
// can exercise, goods exchange to an address, and questions answered by the star (Rights/*, Exchange/*,
// Star/*).
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

class InvioApi {

    private static final int PAGE_SIZE = 10;

    private final State st;

    InvioApi(StubServer server) {
        this.st = server.state();
        server.on("Rights/rightList/", StubServer.OPTIONAL, this::list);
        server.on("Rights/rightInfo/", StubServer.OPTIONAL, this::info);
        server.on("Exchange/defaultAddress/", StubServer.USER, this::defaultAddress);
        server.on("Exchange/doExchange/", StubServer.USER, this::exchange);
        server.on("Rights/add_question/", StubServer.USER, this::ask);
        server.on("Rights/update_question/", StubServer.USER, this::updateQuestion);
        server.on("Rights/show_question/", StubServer.OPTIONAL, this::showQuestion);
        server.on("Star/doAnswer/", StubServer.USER, this::answer);
        server.on("Rights/detail/", StubServer.USER, this::detail);
    }

    static State.Right right(State st, String id) {
        for (State.Right r : st.rights) if (r.id.equals(id)) return r;
        throw new ApiError("4001", "Right not found");
    }

    /** A question order shows its question's status; an exchange shows 7 once the stock is delisted. */
    static int orderStatus(State st, State.RightOrder ro) {
        if (!ro.question_id.isEmpty()) return question(st, ro.question_id).status;
        return st.stock(right(st, ro.right_id).stock_id).status == 2 ? 7 : ro.status;
    }

    private static State.Question question(State st, String id) {
        for (State.Question q : st.questions) if (q.id.equals(id)) return q;
        throw new ApiError("4001", "Question not found");
    }

    private State.Question myQuestion(State.User u, State.Right right) {
        State.Question mine = null;
        for (State.Question q : st.questions) if (u != null && q.user_id.equals(u.id) && q.right_id.equals(right.id)) mine = q;
        return mine;
    }

    private boolean exchanged(State.User u, State.Right right) {
        for (State.RightOrder ro : st.right_orders) if (ro.user_id.equals(u.id) && ro.right_id.equals(right.id)) return true;
        return false;
    }

    private long hold(State.User u, State.Right right) {
        State.Position p = u == null ? null : st.position(u, right.stock_id, false);
        return p == null ? 0 : p.holds;
    }

    private Object list(Req r) {
        String stockId = r.param("stock_id");
        List<State.Right> found = new ArrayList<>();
        for (State.Right right : st.rights) if (stockId.isEmpty() || right.stock_id.equals(stockId)) found.add(right);
        List<Object> rows = new ArrayList<>();
        for (State.Right right : StubServer.page(found, r.page(), PAGE_SIZE)) {
            State.Stock s = st.stock(right.stock_id);
            rows.add(StubServer.obj("id", right.id, "right_name", right.right_name, "stock_count", String.valueOf(right.stock_count),
                    "cover", right.cover, "stock_status", String.valueOf(s.status), "stock_name", s.name));
        }
        return rows;
    }

    /**
     * right_status: "1" not open; questions: "2" may ask, "4" asked, "5" rejected, "6" answered;
     * others: "2" may exchange, "3" exchanged.
     */
    private Object info(Req r) {
        State.Right right = right(st, r.need("right_id"));
        State.Stock s = st.stock(right.stock_id);
        State.Question q = myQuestion(r.user, right);
        String status;
        if (!right.open) status = "1";
        else if ("2".equals(right.rights_type)) status = q == null ? "2" : q.status == 3 ? "5" : q.status == 4 ? "6" : "4";
        else status = r.user != null && exchanged(r.user, right) ? "3" : "2";
        String msg = s.status == 2 ? "This stock has been delisted" : s.status == 3 ? "Trading in this stock is suspended" : "";
        return StubServer.obj("stock_name", s.name, "right_name", right.right_name, "right_status", status,
                "rights_type", right.rights_type, "stock_status", String.valueOf(s.status), "stock_status_msg", msg,
                "ask_order_id", q == null ? "" : q.id, "price", String.valueOf(right.stock_count),
                "hold", String.valueOf(hold(r.user, right)), "remainder", String.valueOf(right.remainder),
                "introduced", right.introduced, "pics", right.pics);
    }

    private Object defaultAddress(Req r) {
        for (State.Address a : r.user.addresses) if ("1".equals(a.show_default)) return a;
        return null;
    }

    /** Checks shared by an exchange and a question: open, on sale, enough free shares held, one per user. */
    private State.Right exercisable(Req r, String rightId, boolean question) {
        State.Right right = right(st, rightId);
        int stockStatus = st.stock(right.stock_id).status;
        if (!right.open || stockStatus == 2 || stockStatus == 3) throw new ApiError("7001", "This right cannot be exercised now");
        if (question != "2".equals(right.rights_type)) throw new ApiError("7001", question ? "This right takes no questions" : "Ask your question for this right");
        if (question ? myQuestion(r.user, right) != null : exchanged(r.user, right)) {
            throw new ApiError("7001", "You have already exercised this right");
        }
        if (right.remainder <= 0) throw new ApiError("7003", "This right is sold out");
        State.Position p = st.position(r.user, right.stock_id, false);
        if (p == null || p.holds - p.frozen < right.stock_count) throw new ApiError("3006", "You do not hold enough shares");
        return right;
    }

    /** Exercising a right spends the right's price in shares of its stock. */
    private State.RightOrder newOrder(State.User u, State.Right right) {
        right.remainder--;
        st.position(u, right.stock_id, false).holds -= right.stock_count;
        State.RightOrder ro = new State.RightOrder();
        ro.id = st.nextId("r");
        ro.order_no = st.nextId("R");
        ro.user_id = u.id;
        ro.right_id = right.id;
        ro.status = 1;
        ro.create_time = State.now();
        st.right_orders.add(ro);
        return ro;
    }

    private Object exchange(Req r) {
        State.Right right = exercisable(r, r.need("rid"), false);
        State.Address to = null;
        for (State.Address a : r.user.addresses) if (a.id.equals(r.need("addressid"))) to = a;
        if (to == null) throw new ApiError("4001", "Address not found");
        State.RightOrder ro = newOrder(r.user, right);
        ro.address_id = to.id;
        ro.name = to.name;
        ro.phone = to.phone;
        ro.email = to.email;
        ro.address = to.address;
        ro.note = r.param("note");
        r.msg = "Exchange succeeded";
        return null;
    }

    /** A new question waits for the star's answer (status 2). */
    private Object ask(Req r) {
        State.Right right = exercisable(r, r.need("rights_id"), true);
        State.Question q = new State.Question();
        q.id = st.nextId("q");
        q.right_id = right.id;
        q.user_id = r.user.id;
        q.name = r.need("name");
        q.email = r.need("email");
        q.content = r.need("question");
        q.status = 2;
        q.create_time = State.now();
        st.questions.add(q);
        State.RightOrder ro = newOrder(r.user, right);
        ro.question_id = q.id;
        ro.name = q.name;
        ro.email = q.email;
        r.msg = "Question submitted";
        return null;
    }

    private Object updateQuestion(Req r) {
        State.Question q = question(st, r.need("id"));
        if (!q.user_id.equals(r.user.id)) throw new ApiError("7002", "This is not your question");
        if (q.status == 4) throw new ApiError("7001", "An answered question cannot be changed");
        q.content = r.need("question");
        q.status = 2;
        r.msg = "Question updated";
        return null;
    }

    private Object showQuestion(Req r) {
        State.Question q = question(st, r.need("id"));
        State.Right right = right(st, q.right_id);
        State.User star = st.user(st.stock(right.stock_id).star);
        return StubServer.obj("id", q.id, "rights_id", right.id, "rights_name", right.right_name,
                "nick_name", st.user(q.user_id).nick_name, "name", q.name, "email", q.email, "content", q.content,
                "reply", q.reply, "rights_status", String.valueOf(q.status),
                "star_name", star == null ? "" : star.nick_name, "headface", star == null ? "" : "{host}/img/head-" + star.id + ".png");
    }

    private Object answer(Req r) {
        State.Question q = question(st, r.need("id"));
        if (!r.user.id.equals(st.stock(right(st, q.right_id).stock_id).star)) throw new ApiError("7002", "Only the star can answer this question");
        if (q.status != 2) throw new ApiError("7001", "This question is not waiting for an answer");
        q.reply = r.need("reply");
        q.status = 4;
        r.msg = "Answer sent";
        return null;
    }

    private Object detail(Req r) {
        String no = r.need("order_no");
        for (State.RightOrder ro : st.right_orders) {
            if (!ro.order_no.equals(no) || !ro.user_id.equals(r.user.id)) continue;
            State.Right right = right(st, ro.right_id);
            State.User star = st.user(st.stock(right.stock_id).star);
            return StubServer.obj("star", star == null ? "" : star.nick_name, "user_name", ro.name,
                    "phone", ro.phone, "email", ro.email, "address", ro.address, "rights_type", right.rights_type,
                    "rights_type_id", right.id, "order_id", ro.id, "order_no", ro.order_no,
                    "order_create_time", String.valueOf(ro.create_time), "status", String.valueOf(orderStatus(st, ro)),
                    "title", right.right_name, "stock_count", String.valueOf(right.stock_count),
                    "create_time", String.valueOf(ro.create_time));
        }
        throw new ApiError("4001", "Record not found");
    }
}
