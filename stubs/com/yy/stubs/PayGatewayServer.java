// Stand-in for the outside pay gateway: an HTTP server on 127.0.0.1 (plus an optional HTTPS
// listener for the constant https hosts that the JVM hosts file maps to 127.0.0.1). It keeps
// accounts and orders and answers balance, pay, order query, sign check, order list, product list
// and wallet-app requests from that state. An order stays pending until pay(orderId) or a POST to
// its pay page pays it.
package com.yy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes each request by path in handle, which logs its raw path and query and builds the reply
 * while holding the server's lock, so the state maps and order list are read and changed by one
 * request at a time. A parse or lookup exception turns into a 400 reply, and an unknown path into
 * a 404. The signed endpoints go through checked, which compares the "sign" parameter with a token
 * computed from the SHA-1 of the "data" parameter and then refuses risk uids. Their replies are
 * returned as a URL-encoded "data=" form, while the product list and the wallet-app order are
 * returned as bare JSON. Order ids come from a counter as "P" plus eight digits, starting at
 * P00000001. Paying an order credits its amount to the account only once, because pay returns
 * false for an order that is already paid. baseUrl stays null until start has run.
 */
public class PayGatewayServer {
    /** The app id PayUtils.getToken signs with. */
    private static final String SIGN_APP_ID = "payplf";
    /** The short number SMS (Vpay) orders are sent to. */
    private static final String SMS_NUMBER = "10690000";

    public static class Order {
        public final String id;
        public final long uid;
        public final String chId;
        public final String payMethod;
        public final double amount;
        public final String product;
        public final long time;
        public volatile boolean paid;
        /** The order request's "category" object (client info and the ext data), if any. */
        public volatile JSONObject category;

        Order(String id, long uid, String chId, String payMethod, double amount, String product) {
            this.id = id;
            this.uid = uid;
            this.chId = chId;
            this.payMethod = payMethod;
            this.amount = amount;
            this.product = product;
            this.time = System.currentTimeMillis();
        }
    }

    private final Map<Long, Double> balances = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, List<JSONObject>> products = new HashMap<>();
    private final Set<Long> riskUids = new HashSet<>();
    private final Set<Long> unboundMobileUids = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private String baseUrl;
    private int seq;

    /** Starts the HTTP listener on an ephemeral loopback port and returns its base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl;
    }

    /**
     * Starts the HTTPS listener on the given loopback port (443 for the constant hosts) with the
     * key and certificate of the given key store; returns the bound port.
     */
    public int startHttps(int port, String keyStorePath, String password) throws Exception {
        char[] pw = password.toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(keyStorePath), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();
        return https.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized void setBalance(long uid, double amount) {
        balances.put(uid, amount);
    }

    public synchronized double balance(long uid) {
        Double b = balances.get(uid);
        return b == null ? 0 : b;
    }

    /** Requests for this uid are refused with RISK_ERROR. */
    public synchronized void riskUid(long uid) {
        riskUids.add(uid);
    }

    /** Orders for this uid are refused with NOT_BIND_MOBILE. */
    public synchronized void unboundMobileUid(long uid) {
        unboundMobileUids.add(uid);
    }

    public synchronized void addProduct(String appId, String productId, String name, String price) throws JSONException {
        List<JSONObject> list = products.get(appId);
        if (list == null) {
            list = new ArrayList<>();
            products.put(appId, list);
        }
        list.add(new JSONObject().put("product_id", productId).put("name", name)
                .put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))
                .put("store", "Android").put("price", price).put("currency_code", "CNY"));
    }

    /** Marks a pending order paid and credits its amount to the account; false if none. */
    public synchronized boolean pay(String orderId) {
        Order o = find(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        balances.put(o.uid, balance(o.uid) + o.amount);
        return true;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** The path and query of every request served so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized Order lastOrder() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
        String body;
        int status = 200;
        synchronized (this) {
            requests.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
            try {
                switch (path) {
                    case "/ut/yb/balance/query.do": body = data(balance(q)); break;
                    case "/ut/pay.do": body = data(recharge(q, base)); break;
                    case "/ut/query.do": body = data(queryOrder(q)); break;
                    case "/ut/ch/util/checkSign.do": body = data(checkSign(q)); break;
                    case "/ut/order/list.do": body = data(orderList(q)); break;
                    case "/iap_list.php": body = productList(q.get("app_id")); break;
                    case "/earn/qrcharge/getPayUrl.action": body = qqOrder(q, base).toString(); break;
                    case "/pay/page": body = page(q.get("order"), "POST".equals(ex.getRequestMethod())); break;
                    default: status = 404; body = "no such path: " + path;
                }
            } catch (Exception e) {
                status = 400;
                body = "bad request: " + e;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (path.equals("/pay/page") ? "text/html" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject balance(Map<String, String> q) throws JSONException {
        long uid = new JSONObject(q.get("data")).optLong("yyuid");
        JSONObject ret = checked(q, uid);
        if (ret == null) {
            ret = status("CODE_SUCCESS", "").put("yyuid", uid).put("balance", balance(uid));
        }
        return ret;
    }

    private JSONObject recharge(Map<String, String> q, String base) throws JSONException {
        JSONObject d = new JSONObject(q.get("data"));
        long uid = d.optLong("userId");
        JSONObject ret = checked(q, uid);
        if (ret != null) {
            return ret;
        }
        if (unboundMobileUids.contains(uid)) {
            return status("NOT_BIND_MOBILE", "bind a mobile phone first");
        }
        String chId = d.getString("chId");
        Order o = newOrder(uid, chId, d.getString("payMethod"), Double.parseDouble(d.getString("amount")), d.optString("prodName"));
        o.category = d.optJSONObject("category");
        String payUrl;
        if ("Weixin".equals(chId)) {
            JSONObject addi = d.optJSONObject("orderAddiInfo");
            payUrl = new JSONObject().put("appid", addi == null ? "" : addi.optString("appId"))
                    .put("prepayid", o.id).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(o.time / 1000))
                    .put("payUrl", pageUrl(base, o)).toString();
        } else if ("Vpay".equals(chId)) {
            payUrl = new JSONObject().put("content", "YB" + o.id).put("des", SMS_NUMBER).toString();
        } else {
            payUrl = pageUrl(base, o);
        }
        return status("CODE_PENDING", "order created").put("orderId", o.id).put("payUrl", payUrl);
    }

    private JSONObject queryOrder(Map<String, String> q) throws JSONException {
        String orderId = new JSONObject(q.get("data")).optString("orderId");
        Order o = find(orderId);
        if (o == null) {
            return status("CODE_FAIL", "no such order").put("orderId", orderId);
        }
        JSONObject ret = checked(q, o.uid);
        if (ret == null) {
            ret = o.paid ? status("CODE_SUCCESS", "paid") : status("CODE_PENDING", "not paid");
        }
        return ret.put("orderId", orderId);
    }

    /** Succeeds only when the pay app's result text names a paid order of the user. */
    private JSONObject checkSign(Map<String, String> q) throws JSONException {
        JSONObject d = new JSONObject(q.get("data"));
        long uid = new JSONObject(d.getString("userId")).optLong("yyuid");
        JSONObject ret = checked(q, uid);
        if (ret != null) {
            return ret;
        }
        String result = d.optString("result");
        for (Order o : orders) {
            if (o.uid == uid && result.contains(o.id)) {
                return (o.paid ? status("CODE_SUCCESS", "paid") : status("CODE_FAIL", "not paid")).put("orderId", o.id);
            }
        }
        return status("CODE_FAIL", "no order in the result");
    }

    private JSONObject orderList(Map<String, String> q) throws JSONException {
        long uid = new JSONObject(q.get("data")).optLong("yyuid");
        JSONObject ret = checked(q, uid);
        if (ret != null) {
            return ret;
        }
        JSONArray list = new JSONArray();
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid == uid) {
                list.put(new JSONObject().put("yyAmount", String.format(Locale.US, "%.2f", o.amount))
                        .put("submitTime", time.format(new Date(o.time))).put("chId", o.chId)
                        .put("statusCode", o.paid ? "CODE_SUCCESS" : "CODE_PENDING"));
            }
        }
        return status("CODE_SUCCESS", "").put("orderList", list);
    }

    private String productList(String appId) {
        List<JSONObject> list = products.get(appId);
        return new JSONArray(list == null ? new ArrayList<JSONObject>() : list).toString();
    }

    /** The wallet-app order: the ticket is the user's web token "uid.hash"; answered as plain JSON. */
    private JSONObject qqOrder(Map<String, String> q, String base) throws JSONException {
        String ticket = q.get("ticket");
        long uid = ticket == null || ticket.indexOf('.') < 1 ? 0 : Long.parseLong(ticket.substring(0, ticket.indexOf('.')));
        JSONObject ret = new JSONObject().put("result", 1).put("userStatusCode", "");
        if (uid <= 0 || !LoginProtocol.Factory.webToken(uid).equals(ticket)) {
            return ret.put("statusCode", "TICKET_ERROR").put("statusMsg", "invalid ticket");
        } else if (riskUids.contains(uid)) {
            return ret.put("statusCode", "RISK_ERROR").put("statusMsg", "risk");
        } else if (unboundMobileUids.contains(uid)) {
            return ret.put("statusCode", "NOT_BIND_MOBILE").put("statusMsg", "bind a mobile phone first");
        }
        Order o = newOrder(uid, "Qq", "Qq", Double.parseDouble(q.get("amount")), q.get("chargeInfo"));
        return ret.put("result", 0).put("statusCode", "CODE_PENDING").put("statusMsg", "order created")
                .put("orderId", o.id).put("amount", String.format(Locale.US, "%.2f", o.amount))
                .put("payUrl", pageUrl(base, o));
    }

    /** GET shows the order; POST (the page's pay button) pays it. */
    private String page(String orderId, boolean submit) {
        if (submit) {
            pay(orderId);
        }
        Order o = find(orderId);
        if (o == null) {
            return "<html><body>No such order</body></html>";
        }
        return "<html><body><h1>Order " + o.id + "</h1><p>" + String.format(Locale.US, "%.2f", o.amount) + " (" + o.chId
                + ")</p><p>" + (o.paid ? "Paid" : "Pending") + "</p>"
                + (o.paid ? "" : "<form method=\"post\"><button type=\"submit\">Pay</button></form>") + "</body></html>";
    }

    /** Null when the request is signed by uid and uid is not refused; else the refusal. */
    private JSONObject checked(Map<String, String> q, long uid) throws JSONException {
        String token = LoginProtocol.Factory.token2(uid, SIGN_APP_ID, sha1("data=" + q.get("data")));
        if (!token.equals(q.get("sign"))) {
            return status("SIGN_ERROR", "sign does not match the data");
        }
        return riskUids.contains(uid) ? status("RISK_ERROR", "risk") : null;
    }

    private Order newOrder(long uid, String chId, String payMethod, double amount, String product) {
        Order o = new Order(String.format(Locale.US, "P%08d", ++seq), uid, chId, payMethod, amount, product);
        orders.add(o);
        return o;
    }

    private Order find(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static String pageUrl(String base, Order o) {
        return base + "/pay/page?order=" + o.id;
    }

    private static JSONObject status(String code, String msg) throws JSONException {
        return new JSONObject().put("statusCode", code).put("statusMsg", msg).put("userStatusCode", "");
    }

    private static String data(JSONObject json) throws IOException {
        return "data=" + URLEncoder.encode(json.toString(), "UTF-8");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
