// Stand-in for the app's own backend (services.php, config.json, pricing.json, jsite_json.php,
// download_video.php): a small in-memory server that keeps users, sessions, uploads, history,
// schedules, quotas and feedback. It cannot post to the real platforms: a post "completes" when
// its upload entry carries the credentials that platform needs, and links to the stored file.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class BackendServer {

    public static class User {
        public String id, name = "", email = "", passwordMd5 = "", facebookId = "", token = "";
        public String deviceToken = "", deviceImei = "", deviceType = "", store = "", storeUserId = "";
        /** The last mail the server would have sent (the new password after "forgot"). */
        public String lastMail = "";
        public boolean subscribed, pollFlag;
        public double paidQuotaMb;
        public LocalDate paidQuotaExpires;
    }

    private static class Hosted {
        String key, fileName, vidname, title, thumbnailName = "";
        User owner;
        long size;
        Path path;
        LocalDateTime created = now();
    }

    private static class Distribution {
        int id;
        User owner;
        String title, thumb, source, link;
        LocalDateTime created = now(), schedule;
        boolean published;
        List<Map<String, JsonElement>> uploads = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    private static class Post {
        int id;
        Distribution dist;
        String platform, title, status, processDate, videoLink;
    }

    private static final String SESSION_EXPIRED = "Session expired, please log in again";
    private static final long FREE_QUOTA_MB = 2048;
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] YOUTUBE_CATEGORIES = {{"1", "Film & Animation"}, {"2", "Autos & Vehicles"},
            {"10", "Music"}, {"15", "Pets & Animals"}, {"17", "Sports"}, {"19", "Travel & Events"}, {"20", "Gaming"},
            {"22", "People & Blogs"}, {"23", "Comedy"}, {"24", "Entertainment"}, {"25", "News & Politics"},
            {"26", "Howto & Style"}, {"27", "Education"}, {"28", "Science & Technology"}};
    private static final String[][] DAILYMOTION_CATEGORIES = {{"animals", "Animals"}, {"auto", "Cars"},
            {"fun", "Comedy & Entertainment"}, {"lifestyle", "Lifestyle & How-to"}, {"music", "Music"},
            {"news", "News"}, {"people", "Celebrities"}, {"school", "Education"}, {"sport", "Sports"},
            {"tech", "Tech"}, {"travel", "Travel"}, {"videogames", "Gaming"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Hosted> files = new HashMap<>();
    private final List<Distribution> distributions = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, JsonArray> facebookTargets = new HashMap<>();
    private final JsonObject config = new JsonObject();
    private final Path storage;
    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 1;

    private BackendServer() throws IOException {
        storage = Files.createTempDirectory("standin-backend");
        config.addProperty("new_version", System.getProperty("standin.app.version", "1.0"));
        config.addProperty("force_update", "0");
        config.addProperty("free_file_size", 400);
        config.addProperty("subscribed_file_size", 800);
        for (String p : new String[]{"facebook", "dailymotion", "youtube", "dropbox", "twitter", "vimeo", "google_drive"}) {
            config.addProperty("duration_" + p, -1);
        }
        config.addProperty("free_quota_limit", FREE_QUOTA_MB / 1024 + " GB");
        config.addProperty("maximum_uploads", 5);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer();
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            b.server.createContext("/", b::handle);
            b.executor = Executors.newCachedThreadPool();
            b.server.setExecutor(b.executor);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pre/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (var walk = Files.walk(storage)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The live config.json object; change a field to change what the app and the quota checks see. */
    public JsonObject config() {
        return config;
    }

    public synchronized User user(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /**
     * Holds a video made elsewhere (the web uploader, or a Drive file): {@code key} is the QR code
     * text for jsite_json.php and the Drive/Docs file id for getVideoInfo. Returns the stored file name.
     */
    public synchronized String hostVideo(String key, String title, Path file) throws IOException {
        Hosted h = newFile(file.getFileName().toString());
        Files.copy(file, h.path, StandardCopyOption.REPLACE_EXISTING);
        files.put(h.fileName, h);
        h.size = Files.size(h.path);
        h.key = key;
        h.title = title;
        return h.fileName;
    }

    /** A Facebook page ({@code group} false) or group the Graph API would list for that user token. */
    public synchronized void addFacebookTarget(String accessToken, boolean group, String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty(group ? "group_id" : "page_id", id);
        o.addProperty(group ? "group_name" : "page_name", name);
        facebookTargets.computeIfAbsent((group ? "g:" : "p:") + accessToken, k -> new JsonArray()).add(o);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public static String decryptCredential(String text) {
        return CredentialCipher.decrypt(text);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            if (post && path.equals("/pre/services.php")) {
                JsonObject out;
                try {
                    JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    Map<String, JsonElement> r = caseInsensitive(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                    synchronized (this) {
                        publishDue();
                        out = services(r);
                    }
                } catch (RuntimeException e) {
                    out = fail("Malformed request");
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
            } else if (post && path.equals("/pre/download_video.php")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(upload(ex)));
            } else if (path.equals("/pre/config.json")) {
                synchronized (this) {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(config));
                }
            } else if (path.equals("/pre/pricing.json")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(pricing()));
            } else if (path.equals("/pre/jsite_upload/jsite_json.php")) {
                send(ex, 200, "text/plain; charset=utf-8", qr(query(ex).getOrDefault("videoid", "").trim()));
            } else if (path.startsWith("/pre/files/") && file(path.substring(11)) != null) {
                Hosted h = file(path.substring(11));
                String type = URLConnection.guessContentTypeFromName(h.fileName);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                ex.sendResponseHeaders(200, Files.size(h.path));
                try (OutputStream os = ex.getResponseBody()) {
                    Files.copy(h.path, os);
                }
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", "Server error");
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return q;
    }

    // ---- services.php ----

    private JsonObject services(Map<String, JsonElement> r) {
        String action = s(r, "action").toLowerCase(), method = s(r, "method").toLowerCase();
        if (method.equals("getvideoinfo")) {
            return videoInfo(r);
        }
        switch (action) {
            case "register": return register(r);
            case "login": return login(r);
            case "fb_login": return fbLogin(r);
            case "forgot": return forgot(r);
            case "chksession": {
                JsonObject res = new JsonObject();
                res.addProperty("authenticate", byToken(s(r, "auth_token")) != null ? "1" : "0");
                return ok("", res);
            }
            case "youtube":
            case "dailymotion":
                if (method.equals("getcategories")) {
                    return ok("", categories(action.equals("youtube") ? YOUTUBE_CATEGORIES : DAILYMOTION_CATEGORIES));
                }
                if (action.equals("dailymotion") && method.equals("authuser")) {
                    return dailymotionCredentialsValid(r) ? ok("Dailymotion account connected", null)
                            : fail("Invalid Dailymotion username or password");
                }
                break;
            case "facebook":
                if (method.equals("getuserpages") || method.equals("getusergroups")) {
                    String k = (method.equals("getusergroups") ? "g:" : "p:") + s(r, "access_token");
                    return ok("", facebookTargets.getOrDefault(k, new JsonArray()).deepCopy());
                }
                break;
            default:
        }
        User u = byToken(s(r, "auth_token"));
        if (u == null) {
            return fail(SESSION_EXPIRED);
        }
        switch (action + "/" + method) {
            case "changepwd/": return changePassword(u, r);
            case "device_token/update":
                u.deviceToken = s(r, "device_token");
                return ok("Device token updated", null);
            case "poll/get": {
                JsonObject res = new JsonObject();
                res.addProperty("allow", u.pollFlag ? "1" : "0");
                return ok("", res);
            }
            case "poll/reset":
                u.pollFlag = false;
                return ok("", null);
            case "quotadetails/": return quota(u);
            case "canupload/": {
                JsonObject res = new JsonObject();
                res.addProperty("allow", refusal(u, 0) == null ? "1" : "0");
                return ok("", res);
            }
            case "history/summary": return historySummary(u);
            case "history/detail": return historyDetail(u, r);
            case "history/delete": return historyDelete(u, r);
            case "history/recent": return recent(u, r);
            case "schedule/summary": return scheduleSummary(u);
            case "schedule/update": return scheduleUpdate(u, r);
            case "schedule/delete": return scheduleDelete(u, r);
            case "share/hosted": return share(u, r);
            case "feedback/rate": {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", u.id);
                for (String k : new String[]{"rating", "email", "feedback_msg"}) {
                    f.addProperty(k, s(r, k));
                }
                f.addProperty("time", now().format(UTC));
                feedback.add(f);
                return ok("Thank you for your feedback", null);
            }
            case "subs/": return subscription(u, r);
            case "updatequota/": return updateQuota(u, r);
            default: return fail("Unknown request");
        }
    }

    private JsonObject register(Map<String, JsonElement> r) {
        String email = s(r, "email").trim();
        if (email.isEmpty() || s(r, "password").isEmpty()) {
            return fail("Email and password are required");
        }
        if (user(email) != null) {
            return fail("Email already registered");
        }
        User u = newUser(s(r, "name"), email);
        u.passwordMd5 = s(r, "password").toLowerCase();
        return ok("Registration successful, please log in", null);
    }

    private JsonObject login(Map<String, JsonElement> r) {
        User u = user(s(r, "user_name"));
        if (u == null || u.passwordMd5.isEmpty() || !u.passwordMd5.equalsIgnoreCase(s(r, "password"))) {
            return fail("Invalid email or password");
        }
        return ok("Login successful", session(u, r));
    }

    private JsonObject fbLogin(Map<String, JsonElement> r) {
        String fbId = s(r, "facebook_id"), email = s(r, "email").trim();
        if (fbId.isEmpty()) {
            return fail("Facebook id is missing");
        }
        User u = users.stream().filter(x -> x.facebookId.equals(fbId)).findFirst()
                .orElse(email.isEmpty() ? null : user(email));
        if (u == null) {
            u = newUser(s(r, "name"), email);
        }
        u.facebookId = fbId;
        return ok("Login successful", session(u, r));
    }

    private JsonObject forgot(Map<String, JsonElement> r) {
        User u = user(s(r, "email"));
        if (u == null) {
            return fail("No account with this email");
        }
        String pwd = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        u.passwordMd5 = md5(pwd);
        u.lastMail = "Your new password is: " + pwd;
        // No mail leaves this server: the message with the new password goes only to standard
        // output and to lastMail, where a test can read it.
        System.out.println("[standin backend] mail to " + u.email + ": " + u.lastMail);
        return ok("A new password has been sent to " + u.email, null);
    }

    private JsonObject changePassword(User u, Map<String, JsonElement> r) {
        if (u.passwordMd5.isEmpty() || !u.passwordMd5.equalsIgnoreCase(s(r, "old_pwd"))) {
            return fail("Old password is incorrect");
        }
        if (s(r, "new_pwd").isEmpty()) {
            return fail("New password is required");
        }
        u.passwordMd5 = s(r, "new_pwd").toLowerCase();
        return ok("Your password has been changed", null);
    }

    private JsonObject quota(User u) {
        JsonObject res = new JsonObject();
        res.addProperty("total_uploads", String.valueOf(monthCount(u)));
        res.addProperty("used_this_month", String.valueOf(monthBytes(u) / (1024 * 1024)));
        res.addProperty("total_available", String.valueOf((long) totalMb(u)));
        res.addProperty("subscription_status", u.subscribed ? "1" : "0");
        return ok("", res);
    }

    private JsonObject historySummary(User u) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Post p : posts(u, null)) {
            counts.merge(p.platform, 1, Integer::sum);
        }
        JsonArray res = new JsonArray();
        counts.forEach((platform, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("platform", platform);
            o.addProperty("count", String.valueOf(n));
            res.add(o);
        });
        return ok("", res);
    }

    private JsonObject historyDetail(User u, Map<String, JsonElement> r) {
        List<Post> all = posts(u, s(r, "platform").toLowerCase());
        JsonArray videos = new JsonArray();
        for (Post p : page(all, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(p.id));
            o.addProperty("title", p.title);
            o.addProperty("status", p.status);
            o.addProperty("process_date", p.processDate);
            o.addProperty("video_thumb", p.dist.thumb);
            o.addProperty("video_link", p.videoLink);
            o.addProperty("platform", p.platform);
            videos.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total_count", String.valueOf(all.size()));
        res.add("videos", videos);
        return ok("", res);
    }

    private JsonObject historyDelete(User u, Map<String, JsonElement> r) {
        List<String> ids = ids(r);
        int n = 0;
        for (Distribution d : mine(u)) {
            int before = d.posts.size();
            d.posts.removeIf(p -> ids.contains(String.valueOf(p.id)));
            n += before - d.posts.size();
        }
        return n == 0 ? fail("No matching video found") : ok(n + " video(s) deleted", null);
    }

    private JsonObject recent(User u, Map<String, JsonElement> r) {
        List<Distribution> all = mine(u).stream().filter(d -> d.published && !d.posts.isEmpty())
                .sorted(Comparator.comparingInt((Distribution d) -> d.id).reversed()).collect(Collectors.toList());
        if (all.isEmpty()) {
            return fail("No uploads yet");
        }
        JsonArray videos = new JsonArray();
        for (Distribution d : page(all, r)) {
            JsonArray platforms = new JsonArray();
            for (Post p : d.posts.subList(0, Math.min(7, d.posts.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("platform", p.platform);
                o.addProperty("title", p.title);
                o.addProperty("video_link", p.videoLink);
                platforms.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", d.title);
            o.addProperty("video_thumb", d.thumb);
            o.add("platforms", platforms);
            videos.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total_count", String.valueOf(all.size()));
        res.add("videos", videos);
        return ok("", res);
    }

    private JsonObject scheduleSummary(User u) {
        JsonArray res = new JsonArray();
        mine(u).stream().filter(d -> !d.published).sorted(Comparator.comparing((Distribution d) -> d.schedule))
                .forEach(d -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(d.id));
                    o.addProperty("title", d.title);
                    o.addProperty("process_date", d.schedule.format(UTC));
                    o.addProperty("video_thumb", d.thumb);
                    o.addProperty("upload_platform", d.uploads.stream().map(e -> s(e, "platform").toLowerCase())
                            .collect(Collectors.joining(",")));
                    o.addProperty("platform", d.source);
                    o.addProperty("status", "scheduled");
                    res.add(o);
                });
        return ok("", res);
    }

    private JsonObject scheduleUpdate(User u, Map<String, JsonElement> r) {
        Distribution d = mine(u).stream().filter(x -> !x.published && String.valueOf(x.id).equals(s(r, "id").trim()))
                .findFirst().orElse(null);
        if (d == null) {
            return fail("Scheduled video not found");
        }
        LocalDateTime when = parseTime(s(r, "schedule"));
        if (when == null) {
            return fail("Invalid schedule time");
        }
        d.schedule = when;
        if (!when.isAfter(now())) {
            publish(d);
            return ok("Your video has been published", null);
        }
        return ok("Your video will be published at " + when.format(UTC) + " UTC", null);
    }

    private JsonObject scheduleDelete(User u, Map<String, JsonElement> r) {
        List<String> ids = ids(r);
        int before = distributions.size();
        distributions.removeIf(d -> d.owner == u && !d.published && ids.contains(String.valueOf(d.id)));
        int n = before - distributions.size();
        return n == 0 ? fail("No matching scheduled video found") : ok(n + " scheduled video(s) deleted", null);
    }

    private JsonObject share(User u, Map<String, JsonElement> r) {
        String refused = refusal(u, 0);
        if (refused != null) {
            return fail(refused);
        }
        JsonElement up = r.get("upload");
        if (up == null || !up.isJsonArray() || up.getAsJsonArray().size() == 0) {
            return fail("Select at least one platform");
        }
        String source = s(r, "platform").toLowerCase(), fileName = s(r, "file_name");
        String url = s(r, "video_url");
        if (url.matches("(?i)https?%3A.*")) {
            url = decode(url);
        }
        Hosted h = null;
        if (source.equals("local") || !fileName.isEmpty()) {
            h = files.get(fileName);
            if (h == null || (h.owner != null && h.owner != u)) {
                return fail("Video file not found");
            }
        } else {
            for (Hosted x : files.values()) {
                if (x.key != null && x.key.equals(s(r, "video_id")) || url.endsWith("/files/" + x.fileName)) {
                    h = x;
                }
            }
            if (h == null && !url.matches("(?i)https?://.+")) {
                return fail("Video not found");
            }
        }
        LocalDateTime when = null;
        if (!s(r, "schedule").isEmpty() && (when = parseTime(s(r, "schedule"))) == null) {
            return fail("Invalid schedule time");
        }
        Distribution d = new Distribution();
        d.id = nextId++;
        d.owner = u;
        d.title = s(r, "title");
        d.thumb = files.containsKey(s(r, "video_thumb")) ? baseUrl() + "files/" + s(r, "video_thumb") : s(r, "video_thumb");
        d.source = source;
        d.link = h != null ? baseUrl() + "files/" + h.fileName : url;
        d.schedule = when;
        for (JsonElement e : up.getAsJsonArray()) {
            d.uploads.add(caseInsensitive(e.isJsonObject() ? e.getAsJsonObject() : new JsonObject()));
        }
        distributions.add(d);
        JsonArray res = new JsonArray();
        if (when != null && when.isAfter(now())) {
            return ok("Your video will be published at " + when.format(UTC) + " UTC", res);
        }
        publish(d);
        long done = d.posts.stream().filter(p -> p.status.equals("complete")).count();
        for (Post p : d.posts) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(p.id));
            o.addProperty("platform", p.platform);
            o.addProperty("status", p.status);
            res.add(o);
        }
        return ok("Your video was shared on " + done + " of " + d.posts.size() + " platform(s)", res);
    }

    private JsonObject videoInfo(Map<String, JsonElement> r) {
        String url = s(r, "video_url").trim();
        String key = "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:[?&]id=|/d/)([^&/?#]+)").matcher(url);
        if (m.find()) {
            key = m.group(1);
        }
        Hosted h = null;
        for (Hosted x : files.values()) {
            if (x.key != null && x.key.equals(key) || url.endsWith("/files/" + x.fileName)) {
                h = x;
            }
        }
        if (h == null) {
            return fail("Video not found");
        }
        String ext = h.fileName.contains(".") ? h.fileName.substring(h.fileName.lastIndexOf('.') + 1) : "Unknown";
        JsonArray info = new JsonArray();
        for (String q : new String[]{"High", "Medium", "Low"}) {
            JsonObject o = new JsonObject();
            o.addProperty("quality", q);
            o.addProperty("type", ext);
            o.addProperty("video_url", baseUrl() + "files/" + h.fileName);
            info.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("title", h.title);
        res.addProperty("thumb", "");
        res.addProperty("video_id", h.key != null ? h.key : h.fileName);
        res.addProperty("description", "");
        res.addProperty("tags", "");
        res.add("info", info);
        return ok("", res);
    }

    private JsonObject subscription(User u, Map<String, JsonElement> r) {
        boolean on = s(r, "subscription").equals("1");
        String store = s(r, "store_user_id");
        if (on && !store.isEmpty() && users.stream().anyMatch(x -> x != u && x.subscribed && x.storeUserId.equals(store))) {
            return fail("Subscription:::This Google account's subscription belongs to another user");
        }
        boolean changed = on != u.subscribed;
        u.subscribed = on;
        if (!store.isEmpty()) {
            u.storeUserId = store;
        }
        return ok(!changed ? "" : on ? "Your subscription is active" : "Your subscription has ended", null);
    }

    private JsonObject updateQuota(User u, Map<String, JsonElement> r) {
        double mb;
        LocalDate expires;
        try {
            mb = Double.parseDouble(s(r, "paid_quota"));
            expires = LocalDate.parse(s(r, "expire_date"));
        } catch (RuntimeException e) {
            return fail("Invalid purchase details");
        }
        if (u.paidQuotaExpires == null || u.paidQuotaExpires.isBefore(today())) {
            u.paidQuotaMb = 0;
        }
        u.paidQuotaMb += mb;
        if (u.paidQuotaExpires == null || expires.isAfter(u.paidQuotaExpires)) {
            u.paidQuotaExpires = expires;
        }
        return ok("Your quota has been updated", null);
    }

    // ---- download_video.php ----

    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> text = new HashMap<>();
        Map<String, Hosted> parts = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return fail("Multipart body expected");
        }
        String boundary = type.substring(b + 9);
        boundary = boundary.startsWith("\"") ? boundary.substring(1, boundary.indexOf('"', 1)) : boundary.split(";")[0].trim();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        try (InputStream in = new BufferedInputStream(ex.getRequestBody())) {
            readPart(in, java.util.Arrays.copyOfRange(delimiter, 2, delimiter.length), OutputStream.nullOutputStream());
            while (true) {
                int c1 = in.read(), c2 = in.read();
                if (c1 != '\r' || c2 != '\n') {
                    break;
                }
                String name = "", filename = null, line;
                while (!(line = readLine(in)).isEmpty()) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(line);
                    while (line.toLowerCase().startsWith("content-disposition") && m.find()) {
                        if (m.group(1).equals("name")) {
                            name = m.group(2);
                        } else if (m.group(1).equals("filename")) {
                            filename = m.group(2);
                        }
                    }
                }
                if (filename == null) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    readPart(in, delimiter, bo);
                    text.put(name, bo.toString(StandardCharsets.UTF_8));
                } else {
                    Hosted h = newFile(filename);
                    try (OutputStream os = new BufferedOutputStream(Files.newOutputStream(h.path))) {
                        readPart(in, delimiter, os);
                    }
                    h.size = Files.size(h.path);
                    parts.put(name, h);
                }
            }
        }
        synchronized (this) {
            User u = byToken(text.getOrDefault("auth_token", ""));
            Hosted video = parts.get("upload_file"), thumb = parts.get("file_thumbnail");
            String refused = u == null ? SESSION_EXPIRED : video == null ? "No video file received" : refusal(u, video.size);
            long maxMb = u == null ? 0 : config.get(u.subscribed ? "subscribed_file_size" : "free_file_size").getAsLong();
            if (refused == null && video.size > maxMb * 1024 * 1024) {
                refused = "The video is larger than " + maxMb + " MB";
            }
            if (refused != null) {
                for (Hosted h : parts.values()) {
                    Files.deleteIfExists(h.path);
                }
                return fail(refused);
            }
            JsonObject res = new JsonObject();
            for (Hosted h : parts.values()) {
                h.owner = u;
                h.title = h.vidname;
                files.put(h.fileName, h);
            }
            res.addProperty("file_name", video.fileName);
            res.addProperty("vidname", video.vidname);
            res.addProperty("thumbnail_name", thumb == null ? "" : thumb.fileName);
            return ok("Video uploaded", res);
        }
    }

    /** Copies bytes to {@code out} until {@code delim} (consumed, not copied) or the end of input. */
    private static void readPart(InputStream in, byte[] delim, OutputStream out) throws IOException {
        int matched = 0, c;
        while ((c = in.read()) >= 0) {
            if (c == (delim[matched] & 0xff)) {
                if (++matched == delim.length) {
                    return;
                }
                continue;
            }
            out.write(delim, 0, matched);
            matched = 0;
            if (c == (delim[0] & 0xff)) {
                matched = 1;
            } else {
                out.write(c);
            }
        }
        out.write(delim, 0, matched);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                bo.write(c);
            }
        }
        return bo.toString(StandardCharsets.UTF_8);
    }

    // ---- GET files ----

    private synchronized String qr(String code) {
        Hosted h = files.values().stream().filter(x -> code.equals(x.key)).findFirst().orElse(null);
        if (code.isEmpty() || h == null) {
            return "";
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("title", URLEncoder.encode(h.title, StandardCharsets.UTF_8));
        o.put("description", "");
        o.put("tags", "");
        o.put("platform", "");
        o.put("video_file", h.fileName);
        o.put("vidname", h.vidname);
        o.put("thumbnail_file", h.thumbnailName);
        for (String k : new String[]{"vid_start", "vid_end", "watermark_img", "watermark_pos", "watermark_text",
                "youtube_cat", "dm_cat", "schedule_date"}) {
            o.put(k, "");
        }
        o.put("schedule", "0");
        o.put("privacy", "public");
        o.put("quality", "High");
        // slashes escaped, as PHP's json_encode writes them
        return "local://" + gson.toJson(o).replace("/", "\\/");
    }

    private synchronized JsonObject pricing() {
        String[][] rows = {
                {"Uploads per month", config.get("maximum_uploads").getAsString(), "Unlimited"},
                {"Largest video", config.get("free_file_size").getAsString() + " MB", config.get("subscribed_file_size").getAsString() + " MB"},
                {"Storage", config.get("free_quota_limit").getAsString(), config.get("free_quota_limit").getAsString() + " + purchased"},
                {"Trim, logo and watermark", "", "\u221A"},
                {"Scheduled uploads", "", "\u221A"},
                {"No ads", "", "\u221A"}};
        JsonArray features = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("title", row[0]);
            o.addProperty("description", "");
            o.addProperty("basic", row[1]);
            o.addProperty("premium", row[2]);
            o.addProperty("info_link", "https://example.com/pricing#" + row[0].toLowerCase().replaceAll("[^a-z]+", "-"));
            features.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("features", features);
        return res;
    }

    // ---- state helpers ----

    private User newUser(String name, String email) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.name = name;
        u.email = email;
        users.add(u);
        return u;
    }

    private JsonObject session(User u, Map<String, JsonElement> r) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.deviceToken = s(r, "device_token");
        u.deviceImei = s(r, "device_imei");
        u.deviceType = s(r, "device_type");
        u.store = s(r, "store");
        if (!s(r, "store_user_id").isEmpty()) {
            u.storeUserId = s(r, "store_user_id");
        }
        JsonObject res = new JsonObject();
        res.addProperty("id", u.id);
        res.addProperty("auth_token", u.token);
        return res;
    }

    private synchronized Hosted file(String name) {
        return files.get(name);
    }

    private User byToken(String token) {
        return token.isEmpty() ? null : users.stream().filter(u -> u.token.equals(token)).findFirst().orElse(null);
    }

    private Hosted newFile(String name) {
        Hosted h = new Hosted();
        h.vidname = Path.of(name.isEmpty() ? "video" : name).getFileName().toString();
        h.fileName = UUID.randomUUID() + (h.vidname.contains(".") ? h.vidname.substring(h.vidname.lastIndexOf('.')) : "");
        h.path = storage.resolve(h.fileName);
        return h;
    }

    private List<Distribution> mine(User u) {
        return distributions.stream().filter(d -> d.owner == u).collect(Collectors.toList());
    }

    private List<Post> posts(User u, String platform) {
        List<Post> res = new ArrayList<>();
        for (Distribution d : mine(u)) {
            d.posts.stream().filter(p -> platform == null || p.platform.equals(platform)).forEach(res::add);
        }
        res.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
        return res;
    }

    private long monthCount(User u) {
        return mine(u).stream().filter(d -> YearMonth.from(d.created).equals(YearMonth.now(ZoneOffset.UTC))).count();
    }

    private long monthBytes(User u) {
        return files.values().stream().filter(h -> h.owner == u && YearMonth.from(h.created).equals(YearMonth.now(ZoneOffset.UTC)))
                .mapToLong(h -> h.size).sum();
    }

    private double totalMb(User u) {
        boolean paid = u.paidQuotaExpires != null && !u.paidQuotaExpires.isBefore(today());
        return FREE_QUOTA_MB + (paid ? u.paidQuotaMb : 0);
    }

    /** Why this user may not upload {@code moreBytes} (and one more video) now, or null. */
    private String refusal(User u, long moreBytes) {
        if (!u.subscribed && monthCount(u) >= config.get("maximum_uploads").getAsLong()) {
            return "You have reached your monthly upload limit";
        }
        if (monthBytes(u) + moreBytes > totalMb(u) * 1024 * 1024) {
            return "You have used up your storage quota";
        }
        return null;
    }

    private void publishDue() {
        for (Distribution d : distributions) {
            if (!d.published && !d.schedule.isAfter(now())) {
                publish(d);
            }
        }
    }

    private void publish(Distribution d) {
        for (Map<String, JsonElement> e : d.uploads) {
            Post p = new Post();
            p.id = nextId++;
            p.dist = d;
            p.platform = s(e, "platform").toLowerCase();
            p.title = s(e, "title").isEmpty() ? d.title : s(e, "title");
            p.status = credentialsPresent(p.platform, e) ? "complete" : "failed";
            p.videoLink = p.status.equals("complete") ? d.link : "";
            p.processDate = now().format(UTC);
            d.posts.add(p);
        }
        d.published = true;
        d.owner.pollFlag = true;
    }

    private static boolean credentialsPresent(String platform, Map<String, JsonElement> e) {
        switch (platform) {
            case "twitter": return !s(e, "access_token").isEmpty() && !s(e, "access_token_secret").isEmpty();
            case "dailymotion": return dailymotionCredentialsValid(e);
            case "facebook":
            case "youtube":
            case "dropbox":
            case "vimeo":
            case "google-drive":
            case "vine": return !s(e, "access_token").isEmpty();
            default: return true;
        }
    }

    private static boolean dailymotionCredentialsValid(Map<String, JsonElement> r) {
        String user = decryptCredential(s(r, "username")), pwd = decryptCredential(s(r, "password"));
        return user != null && !user.isEmpty() && pwd != null && !pwd.isEmpty();
    }

    private static JsonArray categories(String[][] list) {
        JsonArray res = new JsonArray();
        for (String[] c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c[0]);
            o.addProperty("name", c[1]);
            res.add(o);
        }
        return res;
    }

    private static <T> List<T> page(List<T> all, Map<String, JsonElement> r) {
        int offset = Math.max(0, parseInt(s(r, "offset"), 0)), limit = Math.max(1, parseInt(s(r, "limit"), 10));
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
    }

    private static List<String> ids(Map<String, JsonElement> r) {
        List<String> ids = new ArrayList<>();
        for (String id : s(r, "id").split(",")) {
            ids.add(id.trim());
        }
        return ids;
    }

    // ---- small utilities ----

    private static Map<String, JsonElement> caseInsensitive(JsonObject o) {
        Map<String, JsonElement> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return m;
    }

    private static String s(Map<String, JsonElement> m, String key) {
        JsonElement e = m.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("Response", "success");
        o.addProperty("Message", message);
        if (result != null) {
            o.add("Result", result);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Response", "failure");
        o.addProperty("Message", message);
        return o;
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    private static LocalDateTime parseTime(String text) {
        try {
            return LocalDateTime.parse(text.trim(), UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
