/*
 * Stand-in for the app's own backend: the HTTP API behind app.proxy2.ApiClient (ProxyApiService)
 * and the file server_list_v4.json the app reads from Firebase Storage. A server on 127.0.0.1 (JDK
 * HttpServer + Gson) that answers from its data files and from what it is sent, keeping in memory,
 * per client token (the "cuid" query parameter the app adds, else "anonymous"), traffic, earned
 * bandwidth, redeemed codes and invites.
 *
 * Data files, read at start from start(port, dir), else the system property "backend.data.dir",
 * else $BACKEND_DATA_DIR, else "stubs/backend" under the working directory (the project root under
 * Maven); a file missing there is read from the class path as /backend/NAME:
 *   server_list.json   a RemoteServerConfig (serverTimestamp in milliseconds)
 *   promo_codes.json   codes[] of {code, bandwidthKilobytes, quantity: redemptions across clients}
 *   app_config.json    appConfig (sent as is; limitMonthBandwidthKilobytes is the monthly limit),
 *                      adRewardKilobytes per adType (ad source ordinal), inviteRewardKilobytes
 *   messages.json      the older API's inbox messages[] and feedback threads[] (each with its messages[])
 * Paths, relative to baseUrl():
 *   GET  api/main/config              {errCode, errMsg, data: MainConfig}; errCode "2" if refused
 *   POST api/heartbeat                {trafficInfo, pendingTrafficList} -> {bandwidthInfo}
 *   POST api/reward/promo             {promoCode} -> {bandwidthInfo, earnedBandwidthKilobytes, stateCode}
 *   POST api/reward/ad                {adType, adId, adName, durationMillis, isClick} -> the same
 *   GET  api/invite                   {inviteCode, inviteCount}
 *   GET  storage/server_list_v4.json  the server list, with no envelope
 *   PUT  storage/feedback/NAME        a feedback image, kept in memory; GET gives it back as sent
 * The older API (query parameters only, times in seconds, the same envelope; one inbox for all clients):
 *   GET  api/message/new              timestamp -> {timestamp, list: messages updated after it}
 *   GET  api/message/read             mid: the message's tip count is cleared
 *   GET  api/feedback/thread/put      timestamp, desc -> {thread, message: its inbox message, feedback_message[]}
 *   GET  api/feedback/message/new     tid, timestamp -> {timestamp, thread, list: its messages after it}
 *   GET  api/feedback/message/put     tid, type, body, timestamp -> the message as stored
 * Promo stateCode: 1 success, 0 unknown code, 3 already used or used up. Another client's invite
 * code is a promo code too: both sides earn inviteRewardKilobytes. Unknown path 404, wrong method
 * 405, a body or query it cannot read (or an unknown mid or tid) 400.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One client's usage this month and earned bandwidth; its methods hold its lock. */
    private static final class Account {
        final String token, inviteCode;
        final Set<String> redeemed = new HashSet<>(), reported = new HashSet<>();
        long usedKb, poolKb;
        int inviteCount;
        ZonedDateTime monthStart;

        Account(String token, String inviteCode) { this.token = token; this.inviteCode = inviteCode; }

        /** Usage beyond the monthly limit is taken from the pool. */
        synchronized long poolLeft(long limitKb) { return Math.max(0, poolKb - Math.max(0, usedKb - limitKb)); }

        /** At a new month (UTC) the unused pool carries over and usage starts again from zero. */
        synchronized void roll(ZonedDateTime now, long limitKb) {
            ZonedDateTime start = now.toLocalDate().withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC);
            if (start.equals(monthStart)) return;
            if (monthStart != null) { poolKb = poolLeft(limitKb); usedKb = 0; reported.clear(); }
            monthStart = start;
        }

        synchronized JsonObject bandwidth(long limitKb) {
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
            roll(now, limitKb);
            long monthLeft = Math.max(0, limitKb - usedKb), pool = poolLeft(limitKb);
            JsonObject o = new JsonObject();
            o.addProperty("monthlyBandwidthUsedKilobytes", usedKb);
            o.addProperty("monthlyBandwidthLeftKiloBytes", monthLeft);
            o.addProperty("bandwidthPoolLeftKillBytes", pool);
            o.addProperty("isBandwidthLimitReached", monthLeft == 0 && pool == 0);
            o.addProperty("timeUntilResetSeconds", Duration.between(now, monthStart.plusMonths(1)).getSeconds());
            return o;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> inviteOwners = new ConcurrentHashMap<>();
    private final Map<String, Integer> promoUses = new ConcurrentHashMap<>();
    private final Map<String, byte[]> feedbackFiles = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> promoCodes = new HashMap<>();
    private final JsonObject serverList, appConfig, adRewards;
    /** The older API's inbox and threads; both guarded by the inbox's lock. */
    private final JsonArray inbox;
    private final Map<Integer, JsonObject> threads = new HashMap<>();
    private final long monthlyLimitKb, inviteRewardKb;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port, Path dataDir) throws IOException {
        serverList = read(dataDir, "server_list.json");
        if (!serverList.has("serverList") || !serverList.has("serverTabs")) {
            throw new IOException("server_list.json needs serverList and serverTabs");
        }
        JsonObject config = read(dataDir, "app_config.json");
        appConfig = config.getAsJsonObject("appConfig");
        adRewards = config.getAsJsonObject("adRewardKilobytes");
        inviteRewardKb = config.get("inviteRewardKilobytes").getAsLong();
        monthlyLimitKb = appConfig.get("limitMonthBandwidthKilobytes").getAsLong();
        for (JsonElement e : read(dataDir, "promo_codes.json").getAsJsonArray("codes")) {
            promoCodes.put(e.getAsJsonObject().get("code").getAsString().toUpperCase(Locale.ROOT), e.getAsJsonObject());
        }
        JsonObject messages = read(dataDir, "messages.json");
        inbox = messages.getAsJsonArray("messages");
        for (JsonElement e : messages.getAsJsonArray("threads")) threads.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        String dir = System.getProperty("backend.data.dir", System.getenv("BACKEND_DATA_DIR"));
        return start(port, Paths.get(dir != null ? dir : "stubs/backend"));
    }

    public static BackendServer start(int port, Path dataDir) {
        try {
            return new BackendServer(port, dataDir);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e.getMessage(), e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [port, default 8080] [data directory]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    private static JsonObject read(Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        InputStream in = Files.isRegularFile(file) ? Files.newInputStream(file)
                : BackendServer.class.getResourceAsStream("/backend/" + name);
        if (in == null) throw new IOException("no " + name + " in " + dir.toAbsolutePath() + " nor on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("storage/feedback/")) {
            storeOrSend(ex, path);
            return;
        }
        int status = 200;
        JsonElement body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean get = "GET".equals(ex.getRequestMethod()), post = "POST".equals(ex.getRequestMethod());
            Account account = account(q.getOrDefault("cuid", "anonymous"));
            switch (path) {
                case "api/main/config": body = get ? mainConfig(q, account) : null; break;
                case "api/heartbeat": body = post ? heartbeat(json(ex), account) : null; break;
                case "api/reward/promo": body = post ? promo(json(ex), account) : null; break;
                case "api/reward/ad": body = post ? rewardAd(json(ex), account) : null; break;
                case "api/invite": body = get ? ok(invite(account)) : null; break;
                case "storage/server_list_v4.json": body = get ? serverList : null; break;
                case "api/message/new": body = get ? newMessages(q) : null; break;
                case "api/message/read": body = get ? readMessage(q) : null; break;
                case "api/feedback/thread/put": body = get ? putThread(q) : null; break;
                case "api/feedback/message/new": body = get ? threadMessages(q) : null; break;
                case "api/feedback/message/put": body = get ? putThreadMessage(q) : null; break;
                default: status = 404; body = error("not found: /" + path);
            }
            if (body == null) { status = 405; body = error("method not allowed: " + ex.getRequestMethod()); }
        } catch (RuntimeException e) {
            // Bad JSON, a missing or mistyped field, a non-numeric value: the request is unreadable.
            status = 400;
            body = error(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** PUT keeps the request's bytes under the path; GET answers them, 404 when none were put. */
    private void storeOrSend(HttpExchange ex, String path) throws IOException {
        boolean put = "PUT".equals(ex.getRequestMethod());
        byte[] bytes = put ? ex.getRequestBody().readAllBytes() : feedbackFiles.get(path);
        if (put) feedbackFiles.put(path, bytes);
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    private static JsonObject json(HttpExchange ex) {
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable body", e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Each token gets a stable invite code: 8 characters drawn from its SHA-256. */
    private Account account(String token) {
        return accounts.computeIfAbsent(token, t -> {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(t.getBytes(StandardCharsets.UTF_8));
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(hash[i] & 31));
                inviteOwners.put(code.toString(), t);
                return new Account(t, code.toString());
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JsonObject envelope(String errCode, String errMsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", errCode);
        o.addProperty("errMsg", errMsg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) { return envelope("0", "", data); }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private JsonObject mainConfig(Map<String, String> q, Account account) {
        int enable = Integer.parseInt(q.getOrDefault("enable", ""));
        if (!q.getOrDefault("packageName", "").matches("[A-Za-z]\\w*(\\.[A-Za-z]\\w*)+")) {
            return envelope("2", "invalid packageName", null);
        }
        if (enable != 1) return envelope("2", "client is disabled", null);
        try {
            ZoneId.of(q.getOrDefault("ianaTimezone", ""), ZoneId.SHORT_IDS);
        } catch (RuntimeException e) {
            return envelope("2", "unknown ianaTimezone", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("inviteCode", account.inviteCode);
        user.add("bandwidthInfo", account.bandwidth(monthlyLimitKb));
        user.add("crashReportKey", null);
        JsonObject data = new JsonObject();
        data.add("serverConfig", serverList);
        data.add("update", null);
        data.add("serverStatusMap", new JsonObject());
        data.add("appConfig", appConfig);
        data.add("userConfig", user);
        return ok(data);
    }

    private JsonObject heartbeat(JsonObject body, Account account) {
        List<JsonElement> reports = new ArrayList<>(List.of(body.getAsJsonObject("trafficInfo")));
        JsonElement pending = body.get("pendingTrafficList");
        if (pending != null && !pending.isJsonNull()) pending.getAsJsonArray().forEach(reports::add);
        List<long[]> traffic = new ArrayList<>();
        for (JsonElement e : reports) {
            JsonObject t = e.getAsJsonObject();
            long[] r = {t.get("uploadKilobytes").getAsLong(), t.get("downloadKilobytes").getAsLong(),
                t.get("startTimestampInSeconds").getAsLong(), t.get("endTimestampInSeconds").getAsLong()};
            if (r[0] < 0 || r[1] < 0 || r[2] > r[3]) throw new IllegalArgumentException("invalid traffic report");
            traffic.add(r);
        }
        synchronized (account) {
            account.roll(ZonedDateTime.now(ZoneOffset.UTC), monthlyLimitKb);
            // A report sent again (still pending on the app after a failed call) counts once.
            for (long[] r : traffic) if (account.reported.add(Arrays.toString(r))) account.usedKb += r[0] + r[1];
            JsonObject data = new JsonObject();
            data.add("bandwidthInfo", account.bandwidth(monthlyLimitKb));
            return ok(data);
        }
    }

    private JsonObject promo(JsonObject body, Account account) {
        String code = body.get("promoCode").getAsString().trim().toUpperCase(Locale.ROOT);
        JsonObject promo = promoCodes.get(code);
        String inviter = inviteOwners.get(code);
        synchronized (account) {
            if (account.redeemed.contains(code)) return earned(account, 3, 0);
            if (promo != null) {
                int quantity = promo.has("quantity") ? promo.get("quantity").getAsInt() : Integer.MAX_VALUE;
                // Redemptions are counted per code across all clients.
                if (promoUses.merge(code, 1, Integer::sum) > quantity) {
                    promoUses.merge(code, -1, Integer::sum);
                    return earned(account, 3, 0);
                }
                account.redeemed.add(code);
                account.poolKb += promo.get("bandwidthKilobytes").getAsLong();
                return earned(account, 1, promo.get("bandwidthKilobytes").getAsLong());
            }
            if (inviter == null || inviter.equals(account.token)) return earned(account, 0, 0);
            // A client takes one invite code; then both sides earn the invite reward.
            if (account.redeemed.stream().anyMatch(inviteOwners::containsKey)) return earned(account, 3, 0);
            account.redeemed.add(code);
            account.poolKb += inviteRewardKb;
        }
        Account owner = account(inviter);
        synchronized (owner) {
            owner.inviteCount++;
            owner.poolKb += inviteRewardKb;
        }
        return earned(account, 1, inviteRewardKb);
    }

    private JsonObject rewardAd(JsonObject body, Account account) {
        JsonElement amount = adRewards.get(String.valueOf(body.get("adType").getAsInt()));
        JsonElement forbid = appConfig.get("forbidWatchAd");
        boolean forbidden = forbid != null && !forbid.isJsonNull() && forbid.getAsInt() == 1;
        if (amount == null || forbidden) return earned(account, 0, 0);
        synchronized (account) {
            account.poolKb += amount.getAsLong();
            return earned(account, 1, amount.getAsLong());
        }
    }

    private JsonObject earned(Account account, int stateCode, long kb) {
        JsonObject data = new JsonObject();
        data.add("bandwidthInfo", account.bandwidth(monthlyLimitKb));
        data.addProperty("earnedBandwidthKilobytes", kb);
        data.addProperty("stateCode", stateCode);
        return ok(data);
    }

    private static JsonObject invite(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("inviteCode", account.inviteCode);
        synchronized (account) {
            data.addProperty("inviteCount", account.inviteCount);
        }
        return data;
    }

    private JsonObject newMessages(Map<String, String> q) {
        long since = Long.parseLong(q.get("timestamp")), latest = since;
        JsonArray list = new JsonArray();
        synchronized (inbox) {
            for (JsonElement e : inbox) {
                long at = e.getAsJsonObject().get("updated_at").getAsLong();
                if (at > since) list.add(e.deepCopy());
                latest = Math.max(latest, at);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", latest);
        data.add("list", list);
        return ok(data);
    }

    private JsonObject readMessage(Map<String, String> q) {
        int mid = Integer.parseInt(q.get("mid"));
        synchronized (inbox) {
            for (JsonElement e : inbox) {
                if (e.getAsJsonObject().get("id").getAsInt() == mid) {
                    e.getAsJsonObject().addProperty("tip_count", 0);
                    return ok(null);
                }
            }
        }
        throw new IllegalArgumentException("no message " + mid);
    }

    /** A new thread with the description as its first message, and an inbox message that links to it. */
    private JsonObject putThread(Map<String, String> q) {
        String desc = q.getOrDefault("desc", "").trim();
        long at = Long.parseLong(q.get("timestamp"));
        if (desc.isEmpty()) throw new IllegalArgumentException("desc is empty");
        synchronized (inbox) {
            JsonObject thread = new JsonObject();
            thread.addProperty("id", threads.keySet().stream().max(Integer::compare).orElse(0) + 1);
            thread.addProperty("desc", desc);
            thread.addProperty("updated_at", at);
            thread.add("messages", new JsonArray());
            threads.put(thread.get("id").getAsInt(), thread);
            JsonObject message = new JsonObject();
            int id = 0;
            for (JsonElement e : inbox) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            message.addProperty("id", id + 1);
            message.addProperty("type", 1);
            message.addProperty("tip_count", 0);
            message.addProperty("updated_at", at);
            message.addProperty("title", "Feedback #" + thread.get("id").getAsInt());
            message.addProperty("desc", desc);
            message.addProperty("link_type", 1);
            message.addProperty("link_addr", thread.get("id").getAsString());
            inbox.add(message);
            JsonArray first = new JsonArray();
            first.add(addThreadMessage(thread, 1, desc, at));
            JsonObject data = new JsonObject();
            data.add("thread", threadOnly(thread));
            data.add("message", message.deepCopy());
            data.add("feedback_message", first);
            return ok(data);
        }
    }

    private JsonObject threadMessages(Map<String, String> q) {
        long since = Long.parseLong(q.get("timestamp"));
        synchronized (inbox) {
            JsonObject thread = thread(q);
            JsonArray list = new JsonArray();
            for (JsonElement e : thread.getAsJsonArray("messages")) {
                if (e.getAsJsonObject().get("updated_at").getAsLong() > since) list.add(e.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", thread.get("updated_at").getAsLong());
            data.add("thread", threadOnly(thread));
            data.add("list", list);
            return ok(data);
        }
    }

    private JsonObject putThreadMessage(Map<String, String> q) {
        int type = Integer.parseInt(q.get("type"));
        long at = Long.parseLong(q.get("timestamp"));
        synchronized (inbox) {
            return ok(addThreadMessage(thread(q), type, q.getOrDefault("body", ""), at));
        }
    }

    private JsonObject thread(Map<String, String> q) {
        JsonObject thread = threads.get(Integer.parseInt(q.get("tid")));
        if (thread == null) throw new IllegalArgumentException("no thread " + q.get("tid"));
        return thread;
    }

    /** The client's message (never an admin reply) as stored (status 2: sent), with the next id of all threads'; the thread is updated then. */
    private JsonObject addThreadMessage(JsonObject thread, int type, String body, long at) {
        JsonArray messages = thread.getAsJsonArray("messages");
        int id = 0;
        for (JsonObject t : threads.values()) for (JsonElement e : t.getAsJsonArray("messages")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject message = new JsonObject();
        message.addProperty("id", id + 1);
        message.addProperty("tid", thread.get("id").getAsInt());
        message.addProperty("type", type);
        message.addProperty("body", body);
        message.addProperty("is_admin_reply", 0);
        message.addProperty("updated_at", at);
        message.addProperty("status", 2);
        messages.add(message);
        thread.addProperty("updated_at", Math.max(at, thread.get("updated_at").getAsLong()));
        return message.deepCopy();
    }

    private static JsonObject threadOnly(JsonObject thread) {
        JsonObject o = thread.deepCopy();
        o.remove("messages");
        return o;
    }
}
