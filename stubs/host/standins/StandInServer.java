/*
 * Stand-in for three outside HTTP services the app talks to, for tests and the start:
 *  - OpenWeatherMap: current weather (GET /data/2.5/weather?q= or ?id=) and stations
 *    near a point (GET /data/2.5/find?lat=&lon=[&cnt=]), from the data file cities.tsv;
 *  - Google's OAuth2 token endpoint (POST /token; authorization_code and refresh_token
 *    grants; a plain sign-in stand-in that accepts any code);
 *  - the Gmail upload endpoint (POST /upload/gmail/v1/users/me/messages/send), which checks
 *    the bearer token and keeps each received message as <mailDir>/<n>.eml.
 * It listens on 127.0.0.1 only, on a free port. The app's HTTP client replaces scheme, host
 * and port of every request by baseUrl(), so the services are told apart by path alone.
 * Plain JDK (com.sun.net.httpserver); not the real services' code or data.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One row of cities.tsv. */
    private record City(String name, long id, double lat, double lon, String description, String icon,
                        double temp, int humidity, int pressure, double windSpeed, int windDeg,
                        long sunrise, long sunset) { }

    /** One request that reached the server: its path and its decoded query (or null). */
    private record Seen(String path, String query) { }

    private static final String UPLOAD_PATH = "/upload/gmail/v1/users/me/messages/send";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File mailDir;
    private final List<City> cities;
    private final List<Seen> seen = new ArrayList<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private int lastMail;

    private StandInServer(File mailDir) throws IOException {
        this.mailDir = mailDir;
        this.cities = loadCities();
        Files.createDirectories(mailDir.toPath());
        // Numbering goes on from the .eml files already in mailDir, so a new server on the same
        // folder adds to them and does not overwrite them.
        for (File f : numberedMails()) lastMail = Math.max(lastMail, mailNumber(f));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on a free port and serves until stop(); creates mailDir. */
    public static StandInServer start(File mailDir) {
        try {
            return new StandInServer(mailDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The received messages, sorted by number. */
    public List<File> mails() {
        List<File> files = numberedMails();
        files.sort(Comparator.comparingInt(StandInServer::mailNumber));
        return files;
    }

    /** How many requests reached paths starting with pathPrefix. */
    public synchronized int requestCount(String pathPrefix) {
        int n = 0;
        for (Seen s : seen) if (s.path().startsWith(pathPrefix)) n++;
        return n;
    }

    /** The decoded query string of the last request to a path starting with pathPrefix, or null. */
    public synchronized String lastQuery(String pathPrefix) {
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).path().startsWith(pathPrefix)) return seen.get(i).query();
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            seen.add(new Seen(path, ex.getRequestURI().getQuery()));
        }
        try {
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            // No API key is asked for and no units parameter is read, so temperatures come back as
            // written in cities.tsv, while OpenWeatherMap requires a key and converts units.
            if (path.equals("/data/2.5/weather") && method.equals("GET")) {
                weather(ex, query);
            } else if (path.equals("/data/2.5/find") && method.equals("GET")) {
                find(ex, query);
            } else if (path.equals("/token") && method.equals("POST")) {
                token(ex, parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals(UPLOAD_PATH) && method.equals("POST")) {
                upload(ex, query);
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (IllegalArgumentException e) { // a malformed %-escape or number
            send(ex, 400, "{\"cod\":\"400\",\"message\":" + quote(String.valueOf(e.getMessage())) + "}");
        } finally {
            ex.close();
        }
    }

    // ---- OpenWeatherMap ----

    private void weather(HttpExchange ex, Map<String, String> query) throws IOException {
        City found = null;
        if (query.containsKey("q")) {
            // The whole q value must equal a city name, so a name followed by a comma and a
            // country code finds nothing here, while OpenWeatherMap accepts that form.
            String wanted = key(query.get("q"));
            for (City c : cities) if (key(c.name()).equals(wanted)) found = c;
        } else if (query.containsKey("id")) {
            for (City c : cities) if (String.valueOf(c.id()).equals(query.get("id").trim())) found = c;
        } else {
            send(ex, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
            return;
        }
        if (found == null) {
            send(ex, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
        } else {
            send(ex, 200, cityJson(found) + ",\"cod\":200}");
        }
    }

    private void find(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!query.containsKey("lat") || !query.containsKey("lon")) {
            send(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        double lat = Double.parseDouble(query.get("lat").trim());
        double lon = Double.parseDouble(query.get("lon").trim());
        int cnt = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt").trim()) : 10;
        List<City> near = new ArrayList<>();
        for (City c : cities) if (distanceKm(lat, lon, c.lat(), c.lon()) <= 100) near.add(c);
        near.sort(Comparator.comparingDouble(c -> distanceKm(lat, lon, c.lat(), c.lon())));
        if (near.size() > cnt) near = near.subList(0, Math.max(cnt, 0));
        StringBuilder list = new StringBuilder();
        for (City c : near) list.append(list.length() == 0 ? "" : ",").append(cityJson(c)).append('}');
        send(ex, 200, "{\"message\":\"accurate\",\"cod\":\"200\",\"count\":" + near.size()
                + ",\"list\":[" + list + "]}");
    }

    /** A city as OpenWeatherMap's current weather object, without the closing brace. */
    private static String cityJson(City c) {
        return "{\"coord\":{\"lon\":" + c.lon() + ",\"lat\":" + c.lat() + "}"
                + ",\"weather\":[{\"id\":" + conditionId(c.icon()) + ",\"main\":" + quote(conditionMain(c.icon()))
                + ",\"description\":" + quote(c.description()) + ",\"icon\":" + quote(c.icon()) + "}]"
                + ",\"main\":{\"temp\":" + c.temp() + ",\"pressure\":" + c.pressure() + ",\"humidity\":" + c.humidity() + "}"
                + ",\"wind\":{\"speed\":" + c.windSpeed() + ",\"deg\":" + c.windDeg() + "}"
                + ",\"sys\":{\"sunrise\":" + c.sunrise() + ",\"sunset\":" + c.sunset() + "}"
                + ",\"id\":" + c.id() + ",\"name\":" + quote(c.name());
    }

    private static int conditionId(String icon) {
        switch (icon.substring(0, 2)) {
            case "01": return 800;
            case "02": return 801;
            case "03": return 802;
            case "04": return 804;
            case "09": return 521;
            case "10": return 500;
            case "11": return 200;
            case "13": return 600;
            default: return 741;
        }
    }

    private static String conditionMain(String icon) {
        switch (icon.substring(0, 2)) {
            case "01": return "Clear";
            case "02": case "03": case "04": return "Clouds";
            case "09": case "10": return "Rain";
            case "11": return "Thunderstorm";
            case "13": return "Snow";
            default: return "Fog";
        }
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** City names compare case-insensitively, in one Unicode form, without outer blanks. */
    private static String key(String name) {
        return Normalizer.normalize(name.trim(), Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
    }

    private static List<City> loadCities() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("cities.tsv");
        if (in == null) throw new IOException("cities.tsv not found next to StandInServer");
        List<City> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            boolean header = true;
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (header) { header = false; continue; }
                String[] f = line.split("\t");
                list.add(new City(f[0], Long.parseLong(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                        f[4], f[5], Double.parseDouble(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                        Double.parseDouble(f[9]), Integer.parseInt(f[10]), Long.parseLong(f[11]), Long.parseLong(f[12])));
            }
        }
        return list;
    }

    // ---- Google OAuth2 token endpoint ----

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String grant = form.getOrDefault("grant_type", "");
        String code = form.getOrDefault("code", "");
        String refresh = form.getOrDefault("refresh_token", "");
        String access = randomToken("ya29.");
        // Client id, secret and redirect URI are not checked and any non-empty code is taken,
        // unlike Google, which refuses codes it did not issue.
        if (grant.equals("authorization_code") && !code.isEmpty()) {
            String newRefresh = randomToken("1//");
            accessTokens.add(access);
            refreshTokens.add(newRefresh);
            send(ex, 200, "{\"access_token\":" + quote(access) + ",\"expires_in\":3600,\"refresh_token\":"
                    + quote(newRefresh) + ",\"scope\":\"https://www.googleapis.com/auth/gmail.send\",\"token_type\":\"Bearer\"}");
        } else if (grant.equals("refresh_token") && refreshTokens.contains(refresh)) {
            accessTokens.add(access);
            send(ex, 200, "{\"access_token\":" + quote(access) + ",\"expires_in\":3600"
                    + ",\"scope\":\"https://www.googleapis.com/auth/gmail.send\",\"token_type\":\"Bearer\"}");
        } else {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
        }
    }

    // ---- Gmail upload ----

    private void upload(HttpExchange ex, Map<String, String> query) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        byte[] body = ex.getRequestBody().readAllBytes();
        // Issued access tokens stay valid for the whole run; the expires_in of 3600 is never
        // enforced, where Google stops accepting a token once it expires.
        if (!accessTokens.contains(token)) {
            send(ex, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            return;
        }
        String type = query.getOrDefault("uploadType", "");
        if (!type.equals("multipart") && !type.equals("media")) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid uploadType\"}}");
            return;
        }
        int n;
        synchronized (this) {
            n = ++lastMail;
        }
        // The body is stored exactly as sent: with uploadType=multipart the file holds the whole
        // multipart body, metadata part included, where Gmail takes out the message.
        Files.write(new File(mailDir, n + ".eml").toPath(), body);
        String id = randomToken("").substring(0, 16);
        send(ex, 200, "{\"id\":" + quote(id) + ",\"threadId\":" + quote(id) + ",\"labelIds\":[\"SENT\"]}");
    }

    private List<File> numberedMails() {
        File[] files = mailDir.listFiles((dir, name) -> name.matches("\\d+\\.eml"));
        return files == null ? new ArrayList<>() : new ArrayList<>(List.of(files));
    }

    private static int mailNumber(File f) {
        return Integer.parseInt(f.getName().substring(0, f.getName().length() - 4));
    }

    // ---- helpers ----

    /** Parses a=b&c=d (query or form body), %-escapes and '+' decoded as UTF-8. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String randomToken(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return sb.toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
