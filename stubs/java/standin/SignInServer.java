// Stand-in for the sign-in services the app talks to: Google's OAuth 2 authorize page and token
// exchange, Vimeo's authorize page and token endpoint, and Twitter's OAuth 1.0a endpoints plus the
// user lookups twitter4j makes. It consents at once and issues fresh random tokens; it checks that
// codes and tokens are ones it issued (once), not real signatures.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SignInServer {

    private static class TwitterToken {
        String consumerKey, secret, callback, verifier;
        long userId;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, TwitterToken> requestTokens = new HashMap<>();
    private final Map<String, TwitterToken> accessTokens = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private long nextTwitterUser = 1000;

    public static SignInServer start(int port) {
        try {
            SignInServer s = new SignInServer();
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.server.createContext("/", s::handle);
            s.executor = Executors.newCachedThreadPool();
            s.server.setExecutor(s.executor);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "http://127.0.0.1:PORT/". Paths below it: google/o/oauth2/auth, google/o/oauth2/token,
     * vimeo/oauth/authorize, vimeo/oauth/access_token, twitter/oauth/request_token,
     * twitter/oauth/authorize, twitter/oauth/access_token, and the twitter4j REST base twitter/1.1/.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = params(ex);
            synchronized (this) {
                switch (path) {
                    case "/google/o/oauth2/auth":
                    case "/vimeo/oauth/authorize":
                        authorize(ex, p);
                        break;
                    case "/google/o/oauth2/token":
                    case "/vimeo/oauth/access_token":
                        token(ex, p, path.startsWith("/vimeo"));
                        break;
                    case "/twitter/oauth/request_token":
                        requestToken(ex, p);
                        break;
                    case "/twitter/oauth/authorize":
                        twitterAuthorize(ex, p);
                        break;
                    case "/twitter/oauth/access_token":
                        accessToken(ex, p);
                        break;
                    case "/twitter/1.1/users/show.json":
                    case "/twitter/1.1/account/verify_credentials.json":
                        user(ex, p, path.endsWith("verify_credentials.json"));
                        break;
                    default:
                        send(ex, 404, "text/plain", "Not found");
                }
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

    // ---- OAuth 2 (Google, Vimeo) ----

    /** Consents at once: back to redirect_uri with a fresh code (and the state echoed). */
    private void authorize(HttpExchange ex, Map<String, String> p) throws IOException {
        if (p.getOrDefault("client_id", "").isEmpty()) {
            send(ex, 400, "text/plain", "client_id is missing");
            return;
        }
        String code = newToken();
        String redirect = p.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) {
            send(ex, 200, "text/html", "<html><body>Authorization code: <b>" + code + "</b></body></html>");
            return;
        }
        String state = p.getOrDefault("state", "");
        // redirect_uri is used exactly as given. Google refuses a redirect URI that is not
        // registered for the client and shows an error page instead of redirecting.
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state.isEmpty() ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)));
        send(ex, 302, "text/plain", "");
    }

    private void token(HttpExchange ex, Map<String, String> p, boolean vimeo) throws IOException {
        String clientId = p.getOrDefault("client_id", "");
        String basic = ex.getRequestHeaders().getFirst("Authorization");
        if (clientId.isEmpty() && basic != null && basic.startsWith("Basic ")) {
            clientId = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":")[0];
        }
        String code = p.getOrDefault("code", "");
        JsonObject o = new JsonObject();
        if (!"authorization_code".equals(p.get("grant_type"))) {
            o.addProperty("error", "unsupported_grant_type");
        } else if (clientId.isEmpty()) {
            o.addProperty("error", "invalid_client");
        } else if (code.isEmpty() || !usedCodes.add(code)) {
            o.addProperty("error", "invalid_grant");
        }
        if (o.has("error")) {
            send(ex, 400, "application/json", gson.toJson(o));
            return;
        }
        o.addProperty("access_token", newToken());
        if (vimeo) {
            o.addProperty("token_type", "bearer");
            o.addProperty("scope", p.getOrDefault("scope", "public private upload edit"));
        } else {
            o.addProperty("expires_in", 3600);
            o.addProperty("refresh_token", newToken());
            o.addProperty("token_type", "Bearer");
        }
        send(ex, 200, "application/json", gson.toJson(o));
    }

    // ---- OAuth 1.0a (Twitter) ----

    private void requestToken(HttpExchange ex, Map<String, String> p) throws IOException {
        // Only the presence of a consumer key is checked, so any value passes. Twitter rejects a
        // consumer key that does not belong to a registered app.
        if (p.getOrDefault("oauth_consumer_key", "").isEmpty()) {
            twitterError(ex, 401, 32, "Could not authenticate you.");
            return;
        }
        TwitterToken t = new TwitterToken();
        t.consumerKey = p.get("oauth_consumer_key");
        t.callback = p.getOrDefault("oauth_callback", "oob");
        t.secret = newToken();
        String token = newToken();
        requestTokens.put(token, t);
        send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
    }

    /** Consents at once as a new Twitter user: back to the callback with the verifier. */
    private void twitterAuthorize(HttpExchange ex, Map<String, String> p) throws IOException {
        String token = p.getOrDefault("oauth_token", "");
        TwitterToken t = requestTokens.get(token);
        if (t == null || t.verifier != null) {
            send(ex, 401, "text/plain", "This request token is not valid");
            return;
        }
        t.verifier = newToken().substring(0, 7);
        // Each authorization makes a new user id, so the same person signing in twice gets two
        // different ids. Twitter returns the id of the account that actually signed in.
        t.userId = nextTwitterUser++;
        if (t.callback.equals("oob")) {
            send(ex, 200, "text/html", "<html><body>PIN: <b>" + t.verifier + "</b></body></html>");
            return;
        }
        ex.getResponseHeaders().set("Location", t.callback + (t.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + t.verifier);
        send(ex, 302, "text/plain", "");
    }

    private void accessToken(HttpExchange ex, Map<String, String> p) throws IOException {
        TwitterToken t = requestTokens.get(p.getOrDefault("oauth_token", ""));
        if (t == null || t.verifier == null || !t.verifier.equals(p.get("oauth_verifier"))
                || !t.consumerKey.equals(p.get("oauth_consumer_key"))) {
            twitterError(ex, 401, 89, "Invalid or expired token.");
            return;
        }
        requestTokens.remove(p.get("oauth_token"));
        TwitterToken a = new TwitterToken();
        a.consumerKey = t.consumerKey;
        a.userId = t.userId;
        a.secret = newToken();
        String token = t.userId + "-" + newToken();
        accessTokens.put(token, a);
        send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + a.secret
                + "&user_id=" + t.userId + "&screen_name=user" + t.userId);
    }

    private void user(HttpExchange ex, Map<String, String> p, boolean self) throws IOException {
        TwitterToken a = accessTokens.get(p.getOrDefault("oauth_token", ""));
        if (a == null || !a.consumerKey.equals(p.get("oauth_consumer_key"))) {
            twitterError(ex, 401, 89, "Invalid or expired token.");
            return;
        }
        long id = a.userId;
        if (!self) {
            String byName = p.getOrDefault("screen_name", "").toLowerCase();
            try {
                id = byName.startsWith("user") ? Long.parseLong(byName.substring(4)) : Long.parseLong(p.getOrDefault("user_id", ""));
            } catch (NumberFormatException e) {
                id = -1;
            }
            long known = id;
            if (accessTokens.values().stream().noneMatch(t -> t.userId == known)) {
                twitterError(ex, 404, 50, "User not found.");
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("id_str", String.valueOf(id));
        o.addProperty("name", "Twitter user " + id);
        o.addProperty("screen_name", "user" + id);
        // created_at is the same fixed time for every user, while Twitter gives each account's
        // real creation time. The name and screen_name here are also built only from the id.
        o.addProperty("created_at", "Mon Jan 01 00:00:00 +0000 2018");
        send(ex, 200, "application/json", gson.toJson(o));
    }

    private void twitterError(HttpExchange ex, int status, int code, String message) throws IOException {
        send(ex, status, "application/json", "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }

    // ---- helpers ----

    /** Query, form body and OAuth header parameters in one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), "&", p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", p);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            parse(auth.substring(6).replace("\"", ""), ",", p);
        }
        return p;
    }

    private static void parse(String raw, String separator, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split(separator)) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(decode(kv.substring(0, i).trim()), decode(kv.substring(i + 1).trim()));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
    }
}
