// Stand-in for the app's cloud server, which OkHttpRequest talks to and which can't be had here.
// It serves only the calls the app makes: watch-login/create-code and watch-login/get-session
// (PairWithPhoneActivity), auth/refresh (Alrotor.refreshToken), GET matches and GET matches/{id}
// (AccessCloudMatchesActivity) and POST matches/{id} (MatchFragment's upload at the end of a
// match). Sign-in is a plain stand-in: it issues random codes and tokens, keeps them in memory and
// checks them (the secret, the expiry, the Bearer token). Like a server guarding its sign-in, it
// keeps at most MAX_LIVE_CODES unexpired, unused codes and answers 503 (too many requests) to
// create-code beyond that. The matches come from a data file (stubs/cloud/matches.json: the
// account's config and its matches) plus whatever is uploaded. Request bodies may be gzipped
// (Content-Encoding: gzip), as GzipRequestInterceptor sends them. Tests and the Start run start it.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class CloudServer {
    /** The data file, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_DATA = "stubs/cloud/matches.json";
    public static final long CODE_LIFETIME = 5 * 60_000L;
    public static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60_000L;
    /** Codes waiting to be exchanged (unexpired, unused) beyond which create-code answers 503. */
    public static final int MAX_LIVE_CODES = 3;
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private record Code(String secret, long expiry) {}
    private record Reply(int status, JsonElement body) {}
    private static final class Entry {
        String id, homeTeam, awayTeam, date, uploaded;
        JsonElement match;
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>(); // token -> expiry (epoch millis)
    private final Map<String, Entry> matches = new LinkedHashMap<>();
    private final JsonElement config;

    private CloudServer(int port, Path data) throws IOException {
        JsonObject file = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        config = file.get("config");
        for (JsonElement e : file.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            Entry entry = new Entry();
            entry.id = m.get("id").getAsString();
            entry.homeTeam = m.get("homeTeam").getAsString();
            entry.awayTeam = m.get("awayTeam").getAsString();
            entry.date = m.get("date").getAsString();
            entry.match = m.get("match");
            matches.put(entry.id, entry);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (an ephemeral port when 0) with the default data file. */
    public static CloudServer start(int port) throws IOException {
        return start(port, Path.of(DEFAULT_DATA));
    }

    /**
     * Starts with another data file: {"config": {...}, "matches": [{id, homeTeam, awayTeam, date,
     * match}]}.
     */
    public static CloudServer start(int port, Path data) throws IOException {
        return new CloudServer(port, data);
    }

    /** The base URL, ending in '/', e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The JSON text last uploaded to POST matches/{id} (match and stats), or null. */
    public synchronized String uploaded(String id) {
        Entry entry = matches.get(id);
        return entry == null ? null : entry.uploaded;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String route = ex.getRequestMethod() + " " + path, body = readBody(ex), token;
            String id = path.startsWith("matches/") ? path.substring("matches/".length()) : null;
            if (route.equals("POST watch-login/create-code")) reply = createCode(body);
            else if (route.equals("POST watch-login/get-session")) reply = getSession(body);
            else if (!route.matches("POST auth/refresh|GET matches|(GET|POST) matches/[^/]+"))
                reply = error(404, "not found");
            else if ((token = token(ex)) == null) reply = error(401, "missing, unknown or expired token");
            else if (route.equals("POST auth/refresh")) reply = refresh(token);
            else if (route.equals("GET matches")) reply = listMatches();
            else if (route.startsWith("GET ")) reply = getMatch(id);
            else reply = upload(id, body);
        } catch (IOException | RuntimeException e) {
            reply = error(400, "bad request: " + e);
        }
        byte[] out = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply createCode(String body) {
        String secret = string(JsonParser.parseString(body).getAsJsonObject(), "secret");
        if (secret == null || secret.isEmpty()) return error(400, "secret is required");
        long now = System.currentTimeMillis();
        codes.values().removeIf(c -> c.expiry() <= now);
        if (codes.size() >= MAX_LIVE_CODES) return error(503, "too many requests: " + codes.size() + " codes wait");
        String code;
        do {
            code = String.format("%08d", random.nextInt(100_000_000));
        } while (codes.containsKey(code));
        codes.put(code, new Code(secret, now + CODE_LIFETIME));
        JsonObject out = new JsonObject();
        out.addProperty("publicCode", code);
        out.addProperty("expiry", now + CODE_LIFETIME);
        return new Reply(200, out);
    }

    private Reply getSession(String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        String secret = string(in, "secret"), publicCode = string(in, "publicCode");
        Code code = publicCode == null ? null : codes.get(publicCode);
        if (code == null || !code.secret().equals(secret)) return error(401, "unknown code or wrong secret");
        long now = System.currentTimeMillis();
        if (now >= code.expiry()) return error(410, "code expired");
        codes.remove(publicCode); // a code gives one session
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), now + TOKEN_LIFETIME);
        JsonObject out = new JsonObject();
        out.addProperty("authToken", token.toString());
        out.addProperty("authTokenExpiry", now + TOKEN_LIFETIME);
        return new Reply(200, out);
    }

    private Reply refresh(String token) {
        long now = System.currentTimeMillis();
        tokens.put(token, now + TOKEN_LIFETIME);
        JsonObject out = new JsonObject();
        out.addProperty("expires", now + TOKEN_LIFETIME);
        out.addProperty("issued", now);
        return new Reply(200, out);
    }

    private Reply listMatches() {
        JsonArray out = new JsonArray();
        for (Entry entry : matches.values()) {
            JsonObject m = new JsonObject();
            m.addProperty("id", entry.id);
            m.addProperty("homeTeam", entry.homeTeam);
            m.addProperty("awayTeam", entry.awayTeam);
            m.addProperty("date", entry.date);
            out.add(m);
        }
        return new Reply(200, out);
    }

    private Reply getMatch(String id) {
        Entry entry = matches.get(id);
        if (entry == null) return error(404, "no match " + id);
        JsonObject out = new JsonObject();
        out.add("match", entry.match);
        out.add("config", config);
        return new Reply(200, out);
    }

    /** Stores a CompleteMatchWrapper ({match, stats}); the app posts to the matchId before any '_'. */
    private Reply upload(String id, String body) {
        JsonObject match = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("match");
        String matchId = match == null ? null : string(match, "matchId");
        if (matchId == null || !matchId.split("_")[0].equals(id)) return error(400, "match is not " + id);
        Entry entry = matches.get(id);
        if (entry == null) { // a match the cloud did not have yet, e.g. one set up on the watch
            entry = new Entry();
            entry.id = id;
            entry.date = DATE.format(Instant.now());
            JsonArray teams = match.getAsJsonArray("teams");
            for (JsonElement t : teams == null ? new JsonArray() : teams) {
                String side = string(t.getAsJsonObject(), "side"), name = string(t.getAsJsonObject(), "teamName");
                if ("home".equals(side)) entry.homeTeam = name;
                if ("away".equals(side)) entry.awayTeam = name;
            }
            matches.put(id, entry);
        }
        entry.match = match;
        entry.uploaded = body;
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return new Reply(200, out);
    }

    /** The Bearer token when it is one this server issued and it has not expired; null otherwise. */
    private String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring("Bearer ".length()).trim();
        Long expiry = tokens.get(token);
        if (expiry == null) return null;
        if (System.currentTimeMillis() >= expiry) {
            tokens.remove(token);
            return null;
        }
        return token;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        if (raw.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                raw = in.readAllBytes();
            }
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Reply error(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return new Reply(status, out);
    }
}
