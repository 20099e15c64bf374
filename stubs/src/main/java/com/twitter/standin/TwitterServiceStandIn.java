/*
 * Stand-in for Twitter's web service (its sign-in can't be had here): a loopback HTTP server for the
 * calls twitter4j makes in an out-of-band ("oob") login and a post. It issues fresh request tokens,
 * serves an authorisation page showing the PIN made for each one, gives an access token only for a
 * request token with its PIN (oauth_verifier), and records statuses posted with an access token it
 * issued, answering with a status JSON. start() runs one for the process and points twitter4j at it.
 */
package com.twitter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.JSONObject;

public class TwitterServiceStandIn {
    private static final String[][] ENDPOINTS = {
            {"restBaseURL", "1.1/"},
            {"oauth.requestTokenURL", "oauth/request_token"},
            {"oauth.authorizationURL", "oauth/authorize"},
            {"oauth.accessTokenURL", "oauth/access_token"}};
    private static TwitterServiceStandIn running;
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pins = new ConcurrentHashMap<String, String>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final List<String> statuses = new CopyOnWriteArrayList<String>();

    private TwitterServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in once for this process and points twitter4j at it through its system
     * properties, which twitter4j reads once, at its first use.
     */
    public static synchronized TwitterServiceStandIn start() throws IOException {
        if (running == null) {
            running = new TwitterServiceStandIn();
            String baseUrl = "http://127.0.0.1:" + running.server.getAddress().getPort() + "/";
            for (String[] endpoint : ENDPOINTS)
                System.setProperty("twitter4j." + endpoint[0], baseUrl + endpoint[1]);
        }
        return running;
    }

    /** Texts of the statuses posted so far, oldest first. */
    public List<String> statuses() {
        return statuses;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        String token = params.get("oauth_token");
        if (path.equals("/oauth/request_token") && "oob".equals(params.get("oauth_callback"))) {
            String requestToken = newSecret();
            pins.put(requestToken, String.valueOf(1000000 + random.nextInt(9000000)));
            answer(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + newSecret()
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && token != null && pins.containsKey(token)) {
            answer(exchange, 200, "<html><body>Your PIN: " + pins.get(token) + "</body></html>");
        } else if (path.equals("/oauth/access_token") && token != null
                && pins.remove(token, params.get("oauth_verifier"))) {
            String accessToken = accessTokens.size() + 1 + "-" + newSecret();
            accessTokens.add(accessToken);
            answer(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + newSecret()
                    + "&user_id=" + accessTokens.size() + "&screen_name=player" + accessTokens.size());
        } else if (path.equals("/1.1/statuses/update.json") && accessTokens.contains(token)
                && params.get("status") != null) {
            statuses.add(params.get("status"));
            String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
            answer(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(params.get("status"))
                    + ",\"created_at\":\"" + createdAt + "\"}");
        } else {
            answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    /** The OAuth parameters of the Authorization header, then the query's and the form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            Matcher m = HEADER_PARAM.matcher(authorization);
            while (m.find())
                params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
