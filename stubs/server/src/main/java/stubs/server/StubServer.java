/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * StubServer: a small HTTP server on 127.0.0.1 that keeps its data in memory (one Store per
 * instance) and answers the REST paths the app calls, computed from what earlier calls stored.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    private static volatile StubServer current;

    /** One path handler. It returns the envelope to send, or sends its own answer through the call. */
    interface Handler {
        Object handle(ApiCall call) throws Exception;
    }

    private record Route(String method, String[] segments, boolean needsLogin, Handler handler) {}

    private final int port;
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final StoreRoutes.Mall mall;
    private HttpServer http;
    private ExecutorService pool;
    private int boundPort = -1;

    /** @param port the port to bind on 127.0.0.1; 0 picks a free one */
    public StubServer(int port) {
        this.port = port;
        SystemRoutes.register(this, store);
        AuthRoutes.register(this, store);
        UserRoutes.register(this, store);
        FileRoutes.register(this, store);
        CircleRoutes.register(this, store);
        MomentsRoutes.Data moments = MomentsRoutes.register(this, store);
        mall = StoreRoutes.register(this, store);
        WalletRoutes.register(this, store, mall);
        MeRoutes.register(this, store);
        ChatRoutes.register(this, store, moments);
        ContactRoutes.register(this, store);
        ZoneRoutes.register(this, store);
    }

    private volatile java.util.function.BiFunction<String, java.util.Map<String, Object>, Object> im;

    /**
     * Connects the IM server (in this JVM: com.tencent.imsdk.v2.V2TIMServerBridge::call), to which
     * the friend and group paths report friendships, requests, groups and members, and from which
     * they read friend groups and group members. Null disconnects; the paths then keep to their own data.
     */
    public void setIm(java.util.function.BiFunction<String, java.util.Map<String, Object>, Object> im) {
        this.im = im;
    }

    /** The connected IM server, or null. */
    java.util.function.BiFunction<String, java.util.Map<String, Object>, Object> im() {
        return im;
    }

    /** The most recently started server that is still running in this JVM, or null. */
    public static StubServer current() {
        return current;
    }

    /** Starts serving and returns the bound port. */
    public synchronized int start() throws IOException {
        if (http != null) return boundPort;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
        boundPort = http.getAddress().getPort();
        current = this;
        System.out.println("[stub-server] listening on " + baseUrl());
        return boundPort;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        pool = null;
        if (current == this) current = null;
        System.out.println("[stub-server] stopped (port " + boundPort + ")");
    }

    /** The bound port, or -1 before start. */
    public int port() {
        return boundPort;
    }

    /** "http://127.0.0.1:<port>/": the base URL the app should use. */
    public String baseUrl() {
        return "http://127.0.0.1:" + boundPort + "/";
    }

    /**
     * Publishes an app version. The apk bytes are served at download/app-&lt;platform&gt;-&lt;code&gt;.apk,
     * which getLastVersionInfo answers as downloadAddress. A version with the same platform and code
     * is replaced.
     */
    public void addVersion(int platform, int code, String version, String content, boolean forced, byte[] apkBytes) {
        store.addVersion(platform, code, version, content, forced, apkBytes);
    }

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** Whether sig is the IM signature this server issued (as im_sign) to the user. */
    public boolean checkUserSig(String userId, String sig) {
        return store.checkUserSig(userId, sig);
    }

    /** The IM signature of a known user, or null. */
    public String userSig(String userId) {
        Store.User u = store.userById(userId);
        return u == null ? null : u.imSig;
    }

    /** The user id a live REST token belongs to, or null. */
    public String userIdOfToken(String token) {
        Store.User u = store.userOfToken(token);
        return u == null ? null : u.id;
    }

    /** The user id of the account registered with this mobile, or null. */
    public String userIdOfMobile(String mobile) {
        Store.User u = store.userByMobile(mobile);
        return u == null ? null : u.id;
    }

    /** Makes a one-tap login token valid once, as if the carrier had issued it for this mobile. */
    public void addCarrierToken(String token, String mobile) {
        store.addCarrierToken(token, mobile);
    }

    /**
     * The payment stand-in: the provider reports the goods or deposit order paid. Nothing else
     * marks an order paid. Returns false for an unknown or not-unpaid order.
     */
    public boolean payOrder(String orderNo) {
        synchronized (mall) {
            return mall.pay(orderNo, System.currentTimeMillis()) || WalletRoutes.payDeposit(store, mall, orderNo);
        }
    }

    /** The supplier ships a paid goods order with this express company and tracking number. */
    public boolean shipOrder(String orderNo, String companyCode, String companyName, String postId) {
        synchronized (mall) {
            return mall.ship(orderNo, companyCode, companyName, postId, System.currentTimeMillis());
        }
    }

    /**
     * The shop owner agrees to or refuses the buyer's refund request, or (for a return) the goods
     * sent back. Returns false when the order's refund waits for no such decision.
     */
    public boolean decideRefund(String orderNo, boolean agree, String rejectReason) {
        synchronized (mall) {
            return mall.decideRefund(orderNo, agree, rejectReason, System.currentTimeMillis());
        }
    }

    /** The payment stand-in's "paid" answer for a coin order: credits its coins; false if there is no such unpaid order. */
    public boolean payCoinOrder(String orderNo) {
        return MeRoutes.payCoinOrder(store, orderNo);
    }

    /** The complaints submitted so far (userId, details, images, reason, targetId, type, createTime), oldest first. */
    public java.util.List<java.util.Map<String, Object>> complaints() {
        return store.complaints();
    }

    /** The operator sets the coin prices of creating a circle and of a text post (circle-config.json's defaults). */
    public void setCirclePrices(int create, int post) {
        CircleRoutes.setPrices(store, create, post);
    }

    /** Registers a handler. Pattern segments written {name} match any one segment. */
    void on(String method, String pattern, boolean needsLogin, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), needsLogin, handler));
    }

    private void dispatch(HttpExchange exchange) {
        ApiCall call = null;
        try {
            call = new ApiCall(exchange, boundPort);
            Route route = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                if (!matches(r, call)) continue;
                pathKnown = true;
                boolean sameMethod = r.method().equals(call.method)
                        || (r.method().equals("GET") && call.method.equals("HEAD"));
                if (sameMethod) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                call.sendJson(pathKnown ? 405 : 404, ApiCall.fail(pathKnown ? 405 : 404,
                        (pathKnown ? "请求方法不支持: " : "接口不存在: ") + call.method + " " + call.path));
            } else {
                if (route.needsLogin()) {
                    call.user = store.userOfToken(call.token());
                    if (call.user == null) {
                        call.sendJson(200, ApiCall.fail(401, "登录状态过期"));
                        return;
                    }
                }
                Object answer = route.handler().handle(call);
                if (!call.sent) call.sendJson(200, answer);
            }
        } catch (ApiCall.ApiError e) {
            trySend(call, 200, ApiCall.fail(e.code, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            trySend(call, 500, ApiCall.fail(500, "服务器内部错误: " + e));
        } finally {
            if (call != null) {
                System.out.println("[stub-server] " + call.method + " /" + call.path + " -> "
                        + exchange.getResponseCode());
            }
            exchange.close();
        }
    }

    private static boolean matches(Route r, ApiCall call) {
        String[] segs = call.path.split("/", -1);
        if (segs.length != r.segments().length) return false;
        call.pathVars.clear();
        for (int i = 0; i < segs.length; i++) {
            String want = r.segments()[i];
            String got = URLDecoder.decode(segs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            if (want.startsWith("{") && want.endsWith("}")) {
                if (got.isEmpty()) return false;
                call.pathVars.put(want.substring(1, want.length() - 1), got);
            } else if (!want.equals(got)) {
                return false;
            }
        }
        return true;
    }

    private static void trySend(ApiCall call, int status, Object body) {
        if (call == null || call.sent) return;
        try {
            call.sendJson(status, body);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = new StubServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
