/*
 * Stands in for the app's own backend: the HTTPS functions that APIService declares, which the app
 * calls with Retrofit on fixed https://*.example/ base URLs. The build points those host names at
 * 127.0.0.1 (hosts file) and trusts this server's certificate (trust store), so the app's URLs stay
 * as written. It keeps users, wallets, transactions, sign-ins, money requests, the pushes it would
 * send and the shipments in memory, and computes every reply from the requests.
 * Routing: the Host must be one of the app's hosts; the function is the last part of the path
 * (baseUrl "https://payments-api.example/balanceAPIWithPhoneNumber/" + "balanceAPIWithPhoneNumber").
 * Run alone: java -cp <test classes + gson> -Dstandin.keystore=.. -Dstandin.password=.. com.zenvelia.samyata.host.StandInServer
 */
package com.zenvelia.samyata.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    static final Set<String> HOSTS = new HashSet<>(Arrays.asList("functions.example", "functions-one.example",
            "functions-two.example", "payments-api.example", "wallet-api.example", "cloud-functions-main.example",
            "cloud-functions-backup.example"));
    /** State-wide sales tax rates in percent, by state code. */
    static final String RATES = "AL4 AK0 AZ5.6 AR6.5 CA7.25 CO2.9 CT6.35 DC6 DE0 FL6 GA4 HI4 ID6 IL6.25 IN7 IA6 KS6.5 KY6"
            + " LA4.45 ME5.5 MD6 MA6.25 MI6 MN6.875 MS7 MO4.225 MT0 NE5.5 NV6.85 NH0 NJ6.625 NM5.125 NY4 NC4.75 ND5"
            + " OH5.75 OK4.5 OR0 PA6 RI7 SC6 SD4.5 TN7 TX6.25 UT5.95 VT6 VA5.3 WA6.5 WV6 WI5 WY4";

    static final class Wallet {
        String uid, phone, email, name;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        final List<String[]> txs = new ArrayList<>(); // Details, Amount, Time, TransactionID, RName, RPhoneNumber, SName, SPhoneNumber
    }

    static final class MoneyRequest {
        String senderAutoId, receiverAutoId, amount, receiverName, status;
        Wallet requester, payer;
    }

    /** A refused or malformed request: answered with this HTTP code and the message as plain text. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final List<Wallet> wallets = new ArrayList<>();
    private final Map<String, MoneyRequest> requests = new HashMap<>();
    private final List<MoneyRequest> asked = new ArrayList<>();
    private final Map<String, Date> signIns = new HashMap<>();
    private final Set<String> disabled = new HashSet<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final List<Map<String, String>> shipments = new ArrayList<>();
    private HttpsServer server;

    public static void main(String[] args) throws Exception {
        new StandInServer().start();
        System.out.println("Server stand-in listening on https://127.0.0.1:" + Integer.getInteger("standin.port", 443));
    }

    public void start() throws Exception {
        char[] pw = System.getProperty("standin.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE"); // Robolectric puts Conscrypt first
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its key-exchange groups once per JVM with the first provider's EC parameters.
        // Under Robolectric that is Conscrypt, which refuses some curves, so set them up without it.
        Provider first = Security.getProviders()[0];
        if (!"SUN".equals(first.getName())) Security.removeProvider(first.getName());
        try {
            ctx.createSSLEngine();
        } finally {
            if (!"SUN".equals(first.getName())) Security.insertProviderAt(first, 1);
        }
        InetSocketAddress at = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), Integer.getInteger("standin.port", 443));
        for (long until = System.currentTimeMillis() + 120_000; ; Thread.sleep(200)) {
            try {
                server = HttpsServer.create(at, 0);
                break;
            } catch (BindException busy) { // another test JVM holds the port: wait for it to finish
                if (System.currentTimeMillis() > until) throw busy;
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The data messages pushed to this user (FCM "data": code 100 = money asked of you, 101 = answer to your request). */
    public synchronized List<Map<String, String>> pushes(String uid) {
        return new ArrayList<>(pushes.getOrDefault(uid, new ArrayList<>()));
    }

    /** The recorded shipments, each the form of its ShipmetApi call plus ShipmentId. */
    public synchronized List<Map<String, String>> shipments() {
        return new ArrayList<>(shipments);
    }

    /** Disables an account, as the backend's admin does: SignIn then answers "disabled". */
    public synchronized void disable(String uid) {
        disabled.add(uid);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out, type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String[] path = ex.getRequestURI().getPath().split("/");
            String fn = path.length == 0 ? "" : path[path.length - 1];
            Map<String, String> form = form(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Object reply;
            synchronized (this) {
                reply = HOSTS.contains(host) && "POST".equals(ex.getRequestMethod()) ? route(fn, form) : null;
            }
            if (reply == null) throw new Fail(404, "No function " + ex.getRequestURI().getPath() + " on " + host);
            out = gson.toJson(reply);
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e);
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String fn, Map<String, String> f) {
        switch (fn) {
            // users, wallets and sign-in
            case "UserIDFromGenericAppswithWalletCreation":
                return register(need(f, "authID"), need(f, "PhoneNumber"), null);
            case "UserIDWithPhoneNumber":
                return register(need(f, "authID"), need(f, "phonenumber"), f.get("Gmail"));
            case "ID":
                return register(need(f, "authID"), null, f.get("Gmail"));
            case "SignIn": {
                String uid = need(f, "uid");
                signIns.put(uid, new Date());
                String status = disabled.contains(uid) ? "disabled" : "active";
                return reply("Token", status, "Status", status);
            }
            case "balanceAPIWithPhoneNumber":
                return reply("Token", known(byPhone(need(f, "PhoneNumber"))).balance.toPlainString(), "Status", "ok");
            case "Balance":
                return reply("Token", known(byUid(need(f, "AuthID"))).balance.toPlainString(), "Status", "ok");
            case "TransactionDetailsWithPhoneNumber":
                return history(known(byPhone(need(f, "PhoneNumber"))));
            case "SendMoneyUSerExistsWithPhoneNumber": {
                Wallet w = byPhone(need(f, "ReceiverPhoneNumber"));
                return w == null ? reply("Token", "User doesnot exist", "Status", "failed")
                        : reply("Token", "User exist", "Status", "ok", "ReceiverAuthid", w.uid);
            }
            // top-ups: card (Token) or bank (PlaidPublicToken + Account_ID) into the wallet
            case "AddMoneyWithPhoneNumber":
            case "stripePayMoneywithPhoneNumber":
                return pay(f, card(f), null, false, walletByPhone(f), null, null, "Money Added");
            case "posts":
                return pay(f, card(f), null, false, walletByUid(f, "AuthID"), null, null, "Money Added");
            case "plaidCredentialsAddMoneyWithPhoneNumber":
            case "achPayMoneyWithPhoneNumber":
            case "AddMoneyACHProcessingFee":
                return pay(f, bank(f), null, false, walletByPhone(f), null, null, "Money Added");
            // out of the wallet, by uid, to the bank account linked by PlaidPublicToken + Account_ID
            case "ACHPosts":
                return pay(f, bank(f), walletByUid(f, "AuthID"), true, null, "Bank account", "Money Sent to Bank", null);
            // transfers to a friend, from the balance, a card or a bank account
            case "SendMoneyUsingdeyaCoinWithPhoneNumber":
                return send(f, null, true);
            case "SendMoneyStripewithPhoneNumber":
                return send(f, card(f), false);
            case "SendMoneyACHWithPhoneNumber":
            case "SendMoneyACHWithBlock":
                return send(f, bank(f), false);
            // money requests: the "Sender" asks the "Receiver" for money
            case "RequestMoneyUSerExists":
            case "RequestMoneyUSerExistsAllNotification":
                return ask(f);
            case "RequestMoneySentNotificationapi":
            case "RequestMoneySentAllNotificationapi": {
                MoneyRequest r = request(f, "ReceiverAuthID");
                if (r == null) return reply("Token", "Request not found", "Status", "failed");
                r.status = "sent";
                push(r.payer.uid, "Money request", name(r.requester) + " requested $" + r.amount, "code", "100",
                        "Amount", r.amount, "SenderID", r.requester.uid, "ReceiverId", r.payer.uid,
                        "SenderPhoneNumber", r.requester.phone, "SenderAutoId", r.senderAutoId,
                        "SenderName", name(r.requester), "ReceiverAutoID", r.receiverAutoId);
                return reply("Token", "Successfully sent notification", "Status", r.status);
            }
            case "RequestMoneystatusnotification":
            case "RequestMoneystatusALLnotification": {
                MoneyRequest r = request(f, "ReceiverAuthId");
                String status = need(f, "Status").toLowerCase(Locale.US);
                if (!status.equals("paid") && !status.equals("declined")) throw new Fail(400, "Status must be paid or declined");
                if (r == null) return reply("Token", "Request not found", "Status", "failed");
                r.status = status;
                push(r.requester.uid, "Money request " + status, name(r.payer) + " " + status + " your request of $" + r.amount,
                        "code", "101", "SenderAutoId", r.senderAutoId, "Status", status);
                return reply("Token", "Successfully sent notification", "Status", status);
            }
            case "RequestMoneySentNotificationDisplay": {
                if (f.get("SenderAutoID") == null) return requestsOf(known(byUid(need(f, "SenderAuthID"))));
                MoneyRequest r = requests.get(need(f, "SenderAutoID"));
                if (r == null || !r.senderAutoId.equals(f.get("SenderAutoID")) || !r.requester.uid.equals(f.get("SenderAuthID")))
                    return reply("Token", "Request not found", "Status", "failed");
                return reply("Token", "Request found", "Status", r.status, "ReceiverName", r.receiverName,
                        "ReceiverPhoneNumber", r.payer.phone, "ReceiverStatus", r.status, "ReceiverAmount", r.amount);
            }
            case "requestMoneyUsingdeyaCoin":
                return payRequest(f, null, true, walletByPhone(f, "ReceiverAuthPhoneNumber"));
            case "RequestMoneyACHProcessingFee":
                return payRequest(f, bank(f), false, walletByPhone(f, "ReceiverAuthPhoneNumber"));
            case "requestACH":
                return payRequest(f, bank(f), false, walletByUid(f, "AuthID"));
            case "request":
                return payRequest(f, card(f), false, walletByUid(f, "AuthID"));
            // orders: paid from the balance, a card or a bank account; refunds into the balance
            case "PayWithdeyaPay":
                return pay(f, null, walletByPhone(f), true, null, "Samyata", "Order Payment", null);
            case "Pay":
                return pay(f, null, walletByUid(f, "AuthID"), true, null, "Samyata", "Order Payment", null);
            case "stripePayMoneyForSamyata":
                return pay(f, card(f), walletByPhone(f), false, null, "Samyata", "Order Payment", null);
            case "achPayMoneyForSamyata":
                return pay(f, bank(f), walletByPhone(f), false, null, "Samyata", "Order Payment", null);
            case "CancellationWithPhoneNumberForSamyata":
                return pay(f, "Samyata", null, false, walletByPhone(f), null, null, "Order Refund");
            case "ProcessingFee":
                return fees(money(f, "Amount"), need(f, "PaymentMethod"));
            // Only the state-wide rate is applied; the local sales taxes that apply in many states
            // are never added.
            case "SalesTax": {
                String state = need(f, "tostate").trim().toUpperCase(Locale.US);
                int at = (" " + RATES + " ").indexOf(" " + state);
                if (state.length() != 2 || at < 0) throw new Fail(400, "No sales tax rate for state \"" + state + "\"");
                BigDecimal rate = new BigDecimal(RATES.substring(at + 2).split(" ")[0]);
                BigDecimal base = number(need(f, "price")).add(number(f.getOrDefault("shipping", "0")));
                return reply("SalesTax", base.multiply(rate).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            case "ShipmetApi": {
                Map<String, String> s = new LinkedHashMap<>(f);
                s.put("ShipmentId", newId());
                shipments.add(s);
                return reply("Token", s.get("ShipmentId"), "Status", "created");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> register(String uid, String phone, String email) {
        Wallet w = phone != null ? byPhone(phone) : byUid(uid);
        boolean made = w == null;
        if (made) wallets.add(w = new Wallet());
        w.uid = uid;
        if (phone != null) w.phone = phone;
        if (email != null) w.email = email;
        return reply("Token", made ? "Wallet created" : "Wallet exists", "Status", "ok");
    }

    private Map<String, Object> history(Wallet w) {
        String[] keys = {"Details", "Amount", "Time", "TransactionID", "RName", "RPhoneNumber", "SName", "SPhoneNumber"};
        Map<String, Object> r = reply("Token", "ok", "Status", "ok");
        for (int k = 0; k < keys.length; k++) {
            List<String> column = new ArrayList<>();
            for (String[] t : w.txs) column.add(t[k]);
            r.put(keys[k], column);
        }
        return r;
    }

    private Map<String, Object> send(Map<String, String> f, String source, boolean fromBalance) {
        Wallet to = f.get("ReceiverAuthID") != null ? byUid(f.get("ReceiverAuthID")) : byPhone(need(f, "ReceiverPhoneNumber"));
        if (to == null) return reply("Token", "User doesnot exist", "Status", "failed");
        return pay(f, source, walletByPhone(f), fromBalance, to, f.get("ReceiverName"), "Money Sent to", "Money Received from");
    }

    private Map<String, Object> ask(Map<String, String> f) {
        Wallet requester = known(byUid(need(f, "SenderAuthID")));
        Wallet payer = byPhone(need(f, "ReceiverPhoneNumber"));
        if (payer == null) return reply("Token", "User doesnot exist", "Status", "failed");
        MoneyRequest r = new MoneyRequest();
        r.amount = money(f, "Amount").toPlainString();
        r.receiverName = f.getOrDefault("ReceiverName", payer.phone);
        r.requester = requester;
        r.payer = payer;
        r.status = "requested";
        r.senderAutoId = newId();
        r.receiverAutoId = newId();
        requests.put(r.senderAutoId, r);
        requests.put(r.receiverAutoId, r);
        asked.add(r);
        return reply("Token", "User exist", "Status", r.status, "ReceiverAuthid", payer.uid,
                "SenderAutoid", r.senderAutoId, "ReceiverAutId", r.receiverAutoId);
    }

    /** Every request the user made or was asked, oldest first, as parallel lists (TransactionID = its SenderAutoId, Details = its status). */
    private Map<String, Object> requestsOf(Wallet w) {
        String[] keys = {"TransactionID", "Details", "Amount", "SName", "SPhoneNumber", "RName", "RPhoneNumber"};
        Map<String, Object> r = reply("Token", "ok", "Status", "ok");
        List<List<String>> columns = new ArrayList<>();
        for (String k : keys) {
            columns.add(new ArrayList<>());
            r.put(k, columns.get(columns.size() - 1));
        }
        for (MoneyRequest q : asked) {
            if (q.requester != w && q.payer != w) continue;
            String[] v = {q.senderAutoId, q.status, q.amount, name(q.requester), phone(q.requester), q.receiverName, phone(q.payer)};
            for (int k = 0; k < keys.length; k++) columns.get(k).add(v[k]);
        }
        return r;
    }

    /** The request named by SenderAutoID, if its sender, receiver (under receiverKey) and ReceiverAutoID (when sent) match. */
    private MoneyRequest request(Map<String, String> f, String receiverKey) {
        MoneyRequest r = requests.get(need(f, "SenderAutoID"));
        boolean match = r != null && r.senderAutoId.equals(f.get("SenderAutoID")) && r.requester.uid.equals(f.get("SenderAuthID"))
                && r.payer.uid.equals(f.get(receiverKey))
                && (f.get("ReceiverAutoID") == null || r.receiverAutoId.equals(f.get("ReceiverAutoID")));
        return match ? r : null;
    }

    /** Pays the money a request asks for: the payer's side is "Requested by", the asker's "Money Received from". */
    private Map<String, Object> payRequest(Map<String, String> f, String source, boolean fromBalance, Wallet payer) {
        Wallet asker = byUid(need(f, "SenderAuthID"));
        if (asker == null && f.get("SenderPhoneNumber") != null) asker = byPhone(f.get("SenderPhoneNumber"));
        if (asker == null) return reply("Token", "User doesnot exist", "Status", "failed");
        if (f.get("SenderName") != null && !f.get("SenderName").isEmpty()) asker.name = f.get("SenderName");
        return pay(f, source, payer, fromBalance, asker, null, "Requested by", "Money Received from");
    }

    /**
     * Moves Amount from `from` (its balance only when fromBalance; otherwise the card or bank named by source;
     * with no `from`, source names the payer) to `to` (a wallet, or the merchant toName when null), and records
     * the transaction on each wallet involved.
     */
    private Map<String, Object> pay(Map<String, String> f, String source, Wallet from, boolean fromBalance, Wallet to,
                                    String toName, String fromLabel, String toLabel) {
        BigDecimal amount = money(f, "Amount");
        // Only payments from the balance are checked for funds. Card and bank sources always
        // succeed here, whereas a real card or bank charge can be declined.
        if (fromBalance && from.balance.compareTo(amount) < 0) return reply("Token", "Insufficient balance", "Status", "failed");
        String id = newId();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = iso.format(new Date());
        String[] tx = {null, amount.toPlainString(), time, id,
                to != null && toName == null ? name(to) : toName, phone(to), from != null ? name(from) : source, phone(from)};
        if (fromBalance) from.balance = from.balance.subtract(amount);
        if (to != null) to.balance = to.balance.add(amount);
        if (from != null) from.txs.add(with(tx, fromLabel));
        if (to != null) to.txs.add(with(tx, toLabel));
        return reply("Token", id, "Status", "succeeded");
    }

    private static String[] with(String[] tx, String details) {
        String[] t = tx.clone();
        t[0] = details;
        return t;
    }

    /** Card fee 2.9% + 0.30, bank (ACH) fee 0.8% up to 5.00, each plus a 1% surcharge; none from the balance. */
    private Map<String, Object> fees(BigDecimal amount, String method) {
        String m = method.toLowerCase(Locale.US);
        BigDecimal card = BigDecimal.ZERO, ach = BigDecimal.ZERO, surcharge = BigDecimal.ZERO;
        if (m.contains("card") || m.contains("stripe")) card = amount.multiply(new BigDecimal("0.029")).add(new BigDecimal("0.30"));
        else if (m.contains("ach") || m.contains("bank") || m.contains("plaid")) ach = amount.multiply(new BigDecimal("0.008")).min(new BigDecimal("5"));
        else if (!m.contains("deyapay") && !m.contains("wallet")) throw new Fail(400, "Unknown PaymentMethod " + method);
        if (card.signum() > 0 || ach.signum() > 0) surcharge = amount.multiply(new BigDecimal("0.01"));
        card = cents(card);
        ach = cents(ach);
        surcharge = cents(surcharge);
        return reply("Token", "ok", "Status", "ok", "StripeCharge", card, "ACHCharge", ach, "ZenveliaCharge", surcharge,
                "ProcessingFee", card.add(ach).add(surcharge));
    }

    /**
     * The message is only stored for pushes(uid) to read; nothing is delivered to any device.
     */
    private void push(String uid, String title, String body, String... data) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("body", body);
        for (int i = 0; i < data.length; i += 2) m.put(data[i], data[i + 1]);
        pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
    }

    private Wallet byUid(String uid) {
        for (Wallet w : wallets) if (uid.equals(w.uid)) return w;
        return null;
    }

    /** Users are matched on their phone digits: "+15551234567" matches "5551234567" and "(555) 123-4567". */
    private Wallet byPhone(String phone) {
        String d = phone.replaceAll("\\D", "");
        for (Wallet w : wallets) {
            String e = w.phone == null ? "" : w.phone.replaceAll("\\D", "");
            String shorter = d.length() < e.length() ? d : e, longer = shorter == d ? e : d;
            if (shorter.length() >= 7 && longer.endsWith(shorter)) return w;
        }
        return null;
    }

    private Wallet walletByPhone(Map<String, String> f) {
        return walletByPhone(f, "PhoneNumber");
    }

    private Wallet walletByPhone(Map<String, String> f, String key) {
        return known(byPhone(need(f, key)));
    }

    private Wallet walletByUid(Map<String, String> f, String key) {
        return known(byUid(need(f, key)));
    }

    private static Wallet known(Wallet w) {
        if (w == null) throw new Fail(404, "Wallet not found");
        return w;
    }

    private static String phone(Wallet w) {
        return w == null || w.phone == null ? "" : w.phone;
    }

    private static String name(Wallet w) {
        return w.name != null ? w.name : w.phone != null ? w.phone : w.uid;
    }

    /** A card token from the payment provider's SDK: any non-empty one is accepted. */
    private static String card(Map<String, String> f) {
        // Nothing is charged: the token is checked only for presence and is never sent to a card
        // processor.
        need(f, "Token");
        return "Card";
    }

    /** A bank link: a non-empty public token and account id. */
    private static String bank(Map<String, String> f) {
        // The token and account id are not verified with any bank service; any non-empty pair
        // passes.
        need(f, "PlaidPublicToken");
        need(f, "Account_ID");
        return "Bank account";
    }

    private static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing " + key);
        return v;
    }

    private static BigDecimal money(Map<String, String> f, String key) {
        BigDecimal a = cents(number(need(f, key)));
        if (a.signum() <= 0) throw new Fail(400, key + " must be more than 0");
        return a;
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    private static BigDecimal cents(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    private static Map<String, Object> reply(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }
}
