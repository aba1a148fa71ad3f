// Stand-in for the app's backend (api.tokenapp.example): a small HTTP server on 127.0.0.1 answering every
// path the app calls from in-memory state. It holds the HTTP plumbing, the {"code","msg","timestamp","data"}
// envelope, routing, the user lookup by the X-token header, the SMS codes and a log of requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {

    /** Who may call a path: anyone, anyone (the user is looked up when the token is good), or a signed-in user. */
    public static final int PUBLIC = 0, OPTIONAL = 1, USER = 2;

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-200 answer: the envelope carries this code and message. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body that is not an envelope (HTML pages, images, the APK). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final String host;
        public State.User user;
        /** The envelope's msg on success; handlers set a readable one for actions. */
        public String msg = "success";

        Req(String path, Map<String, String> params, String host) {
            this.path = path;
            this.params = params;
            this.host = host;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** A parameter that must be present and non-blank. */
        public String need(String key) {
            String v = param(key).trim();
            if (v.isEmpty()) throw new ApiError("2001", "Missing parameter: " + key);
            return v;
        }

        public int page() {
            return (int) Math.max(0, State.num(param("page"), 0));
        }
    }

    private static class Route {
        final int access;
        final Handler handler;

        Route(int access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final State state;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public StubServer(int port) {
        state = State.load();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        new LoginApi(this);
        new MyApi(this);
        new DealApi(this);
        new OrderApi(this);
        new InvioApi(this);
        new CommonApi(this);
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** Every path (with its query) received so far. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last SMS code sent to this phone (digits; a "+" or spaces are ignored). */
    public String smsCode(String phone) {
        synchronized (state) {
            return sms.get(State.digits(phone));
        }
    }

    /** Paths are matched without their leading and trailing "/"; "H5_page/*" matches every page below it. */
    void on(String path, int access, Handler handler) {
        routes.put(trim(path), new Route(access, handler));
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(State.digits(phone), code);
        System.out.println("[sms] code for +" + State.digits(phone) + ": " + code);
        return code;
    }

    /** Checks a code without using it up, so that a request failing later can be sent again. */
    void checkSms(String phone, String code, String errorCode) {
        String sent = sms.get(State.digits(phone));
        if (sent == null || !sent.equals(code.trim())) {
            throw new ApiError(errorCode, "The verification code is wrong or has expired");
        }
    }

    void useSms(String phone) {
        sms.remove(State.digits(phone));
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = page * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A file beside this class: from the class path (stubserver/name), else from the class's or the project's folder. */
    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
            File beside = new File(new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile(), name);
            File inTree = new File("stubs/server/stubserver", name);
            return Files.readAllBytes((beside.exists() ? beside : inTree).toPath());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: cannot read " + name, e);
        }
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private Route route(String path) {
        Route r = routes.get(path);
        int slash = path.lastIndexOf('/');
        return r != null || slash < 0 ? r : routes.get(path.substring(0, slash) + "/*");
    }

    private void serve(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        String path = trim(ex.getRequestURI().getPath());
        log.add(ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
        String hostHeader = ex.getRequestHeaders().getFirst("Host");
        Req req = new Req(path, query(rawQuery), hostHeader != null ? hostHeader : "127.0.0.1:" + port());
        Route route = route(path);
        Object result;
        String code = "200";
        int status = 200;
        try {
            if (route == null) {
                status = 404;
                throw new ApiError("404", "Unknown path: " + path);
            }
            synchronized (state) {
                state.tick();
                if (route.access != PUBLIC) req.user = user(ex.getRequestHeaders().getFirst("X-token"), route.access == USER);
                result = route.handler.handle(req);
            }
        } catch (ApiError e) {
            code = e.code;
            req.msg = e.getMessage();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            code = "500";
            req.msg = "Server error: " + e;
            result = null;
        }
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            reply(ex, raw.status, raw.type, raw.body);
            return;
        }
        Map<String, Object> envelope = obj("code", code, "msg", req.msg, "timestamp", String.valueOf(State.now()), "data", result);
        String json = gson.toJson(envelope).replace("{host}", "http://" + req.host);
        reply(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user: "1001" without a known token, "1002" when the token was replaced by a later sign-in or reset. */
    private State.User user(String token, boolean required) {
        State.User u = state.byToken(token);
        if (u != null || !required) return u;
        if (state.isStale(token)) throw new ApiError("1002", "You have been signed out. Please sign in again");
        throw new ApiError("1001", "Please sign in first");
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
