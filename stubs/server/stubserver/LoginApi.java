// Stand-in for the app's backend (api.tokenapp.example): sign-in, registration, SMS codes and the login
// password reset (Login/*).
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.Map;

class LoginApi {

    private final StubServer server;
    private final State st;

    LoginApi(StubServer server) {
        this.server = server;
        this.st = server.state();
        server.on("Login/Index/", StubServer.PUBLIC, this::login);
        server.on("Login/Register/", StubServer.PUBLIC, this::register);
        server.on("Login/verificationCode/", StubServer.PUBLIC, this::sendCode);
        server.on("Login/resetpassword/", StubServer.PUBLIC, this::reset);
    }

    /** The LoginUserInfo the app saves; a new token makes the user's earlier one stale. */
    private Map<String, Object> session(State.User u) {
        return StubServer.obj("phone", u.fullPhone(), "token", st.signIn(u), "nick_name", u.nick_name,
                "is_set_tradepassword", u.trade_password.isEmpty() ? "0" : "1",
                "authentication_type", u.auth_type, "unique_id", u.id);
    }

    static void checkCaptcha(Req r) {
        if (r.param("validate").trim().isEmpty()) throw new ApiError("2002", "Please complete the security check");
    }

    static String checkPassword(String password) {
        if (password.length() < 6 || password.length() > 18) throw new ApiError("2001", "The password must have 6 to 18 characters");
        return password;
    }

    private Object sendCode(Req r) {
        String phone = State.digits(r.need("phone"));
        checkCaptcha(r);
        if (phone.length() < 5) throw new ApiError("2001", "Please enter a valid phone number");
        server.newSmsCode(phone);
        r.msg = "The code has been sent";
        return null;
    }

    private Object login(Req r) {
        String phone = r.need("phone");
        checkCaptcha(r);
        State.User u = st.userByPhone(phone);
        if (u == null) throw new ApiError("2004", "This phone number is not registered");
        if (!u.password.equals(r.param("password"))) throw new ApiError("2005", "Wrong phone number or password");
        r.msg = "Signed in";
        return session(u);
    }

    private Object register(Req r) {
        String phone = State.digits(r.need("phone"));
        String nick = r.need("nickname");
        String password = checkPassword(r.param("password"));
        if (st.userByPhone(phone) != null) throw new ApiError("2006", "This phone number is already registered");
        server.checkSms(phone, r.need("verificationCode"), "2003");
        server.useSms(phone);
        State.User u = new State.User();
        u.id = st.nextId("u");
        u.phone = phone;
        u.password = password;
        u.nick_name = nick;
        u.wallet = String.format("0x%040x", Math.abs((long) phone.hashCode()));
        st.users.add(u);
        r.msg = "Registered";
        return session(u);
    }

    private Object reset(Req r) {
        String phone = State.digits(r.need("phone"));
        String password = checkPassword(r.param("password"));
        if (!password.equals(r.param("repassword"))) throw new ApiError("2001", "The two passwords do not match");
        State.User u = st.userByPhone(phone);
        if (u == null) throw new ApiError("2004", "This phone number is not registered");
        server.checkSms(phone, r.need("verificationCode"), "2003");
        server.useSms(phone);
        u.password = password;
        st.signOut(u);
        r.msg = "The password has been reset. Please sign in again";
        return null;
    }
}
